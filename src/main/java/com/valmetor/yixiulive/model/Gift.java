/*
 * Holds one gift for the client, built empty, from a JSON object with camel-case keys, or from a
 * Parcel. The JSON constructor fills only id, title, icon, history and increase counts, price and
 * add_animation, and leaves resource, animation_id and the flags for callers to set. Parcelling
 * writes a fixed sequence of fields that the Parcel constructor reads back in the same order. The
 * nested ResourceBean is a Parcelable of its own that carries image and zip locations.
 */
package com.valmetor.yixiulive.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Gift implements Parcelable {

  public String gift_id;
  public String title;
  public String icon;
  public String score;
  public int animation_id;
  public ResourceBean resource;
  public String mix_id;
  public int exp;
  public int is_sequence;
  public String tips_icon;
  public int ticket;
  public int history_num = 0;
  public int increase_num = 1;
  private int add_animation = 1;
  public String play_duration;
  public boolean selected;
  public boolean has_download = false;//礼物是否下载好？
  public boolean is_packet = false;
  public boolean isLoading = false;
  public int price;
  public boolean isPrivilege = false;

  public static final int GIFT_ANIM_SMALL = 0;  //普通动画图片序列
  public static final int GIFT_ANIM_LOTTIE = 4; //Lottie动画库
  public static final int GIFT_ANIM_AIYA = 5; //安卓爱雅动画库
  public static final int GIFT_MOTION_VIDEO = 6;//视频动画
  public static final int GIFT_TYPE_CONTINUE = 1;//连击礼物

  public Gift() {
  }

  /**
   * optInt gives 0 and optString gives an empty string for a missing key. So a JSON object without
   * increaseNum sets increase_num to 0, not its initial 1, and add_animation behaves the same way.
   */
  public Gift(JSONObject obj) {
    gift_id = obj.optString("giftID");
    title = obj.optString("giftTitle");
    icon = obj.optString("giftIcon");
    history_num = obj.optInt("historyNum");
    increase_num = obj.optInt("increaseNum");
    price = obj.optInt("giftValue");
    add_animation = obj.optInt("add_animation");
  }


  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The order of writes is the parcel format: the Parcel constructor must read the same fields in
   * the same order. Fields outside this sequence, such as price, animation_id and the booleans,
   * come back at their declared initial values.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.gift_id);
    dest.writeString(this.title);
    dest.writeString(this.icon);
    dest.writeString(this.score);
    dest.writeParcelable(this.resource, flags);
    dest.writeString(this.mix_id);
    dest.writeInt(this.exp);
    dest.writeInt(this.ticket);
    dest.writeInt(this.history_num);
    dest.writeInt(this.increase_num);
    dest.writeString(this.play_duration);
  }

  /**
   * Mirrors writeToParcel field for field. ResourceBean's class loader lets readParcelable rebuild
   * the nested bean, or return null when resource was written as null.
   */
  protected Gift(Parcel in) {
    this.gift_id = in.readString();
    this.title = in.readString();
    this.icon = in.readString();
    this.score = in.readString();
    this.resource = in.readParcelable(ResourceBean.class.getClassLoader());
    this.mix_id = in.readString();
    this.exp = in.readInt();
    this.ticket = in.readInt();
    this.history_num = in.readInt();
    this.increase_num = in.readInt();
    this.play_duration = in.readString();
  }

  public static final Parcelable.Creator<Gift> CREATOR = new Parcelable.Creator<Gift>() {
    @Override
    public Gift createFromParcel(Parcel source) {
      return new Gift(source);
    }

    @Override
    public Gift[] newArray(int size) {
      return new Gift[size];
    }
  };

  /**
   * Gift writes this through writeParcelable. Its three strings must be written and read in the
   * same order.
   */
  public static class ResourceBean implements Parcelable {
    public String gift_image;//礼物大图地址
    public String zip;//礼物zip地址
    public String zip_name;//礼物zip文件名

    public ResourceBean() {
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.gift_image);
      dest.writeString(this.zip);
      dest.writeString(this.zip_name);
    }

    protected ResourceBean(Parcel in) {
      this.gift_image = in.readString();
      this.zip = in.readString();
      this.zip_name = in.readString();
    }

    public static final Parcelable.Creator<ResourceBean> CREATOR = new Parcelable.Creator<ResourceBean>() {
      @Override
      public ResourceBean createFromParcel(Parcel source) {
        return new ResourceBean(source);
      }

      @Override
      public ResourceBean[] newArray(int size) {
        return new ResourceBean[size];
      }
    };
  }
}
