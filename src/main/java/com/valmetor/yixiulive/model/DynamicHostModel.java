/*
 * Holds one feed post in public fields and exposes its itemType through MultiItemEntity, so a
 * multi-type adapter can choose a layout per post from the constants below. Counters and sizes
 * start as the string "0" rather than null, and imgs starts as an empty list.
 */
package com.valmetor.yixiulive.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class DynamicHostModel implements MultiItemEntity, Serializable{
    public final static int  Dynamic_Mutil_Image =0;//多图
    public final static int  Dynamic_Four_Image =1;//4图
    public final static int  Dynamic_Single_Text =2;//单图和文字
    public final static int  Dynamic_Single_Block_Image =3;//块状图
    public final static int  Dynamic_Single_Long_Image =4;//长图
    public final static int  Dynamic_Single_Vertical_Video =5;//视频
    public final static int  Dynamic_Single_Horizatal_Video =6;//横行视频
    public final static int Head_Type = 11;//头部icon

    public String publish_time="0";
    public String uid;
    public String nickname;
    public String distance="0";
    public String avatar;
    public String text;
    /**
     * Typed as Object, so it can hold any value shape; nothing here converts it into imgs.
     */
    public Object images_url;
    public String width="0";
    public String height="0";
    public String view_num="0";
    public String comment_num="0";
    public String is_like="0";
    public String is_follow = "0";
    public String id;
    public Object topics;
    public String level;
    public String sex;
    public String address;
    public String cover_url="";
    public ArrayList<String> imgs = new ArrayList<>();
    public String video_url;
    public String like_num = "0";
    /**
     * Defaults to Dynamic_Single_Text (2) when the no-argument constructor is used.
     */
    public int itemType = Dynamic_Single_Text;



    public DynamicHostModel(){}

    public DynamicHostModel(int itemType){
        this.itemType = itemType;
    }


    @Override
    public int getItemType() {
        return itemType;
    }
}
