package com.valmetor.yixiulive.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResChatRoomList implements Serializable {
    private final String TAG = ResChatRoomList.class.getSimpleName();

    public ResChatRoomList(JSONObject data) {

        member_num = data.optString("member_num");

        JSONArray array = data.optJSONArray("user_list");

        synchronized (user_list) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                user_list.add(new UserRank(object));
            }
        }
    }

    public synchronized void insertData(UserRank info) {
        for (int i = 0; i < user_list.size(); i++) {
            // Duplicates are found by a linear scan on uid, and a match returns without any
            // change.
            if (info.uid.equals(user_list.get(i).uid)) {
                return;
            }
        }
        user_list.add(info);
        sortBySpending();
    }

    public synchronized void removeData(String uid) {
        for (int i = 0; i < user_list.size(); i++) {
            if (uid.equals(user_list.get(i).uid)) {
                user_list.remove(i);
                // Stepping back makes sure the element that shifted into index i is also checked,
                // so repeated uids are all removed.
                i--;
            }
        }
    }

    /**
     * Moves every user whose new_year_hanger is not "0" to the front, in place. Each one is
     * reinserted at index 0, so their relative order reverses; for example, [A, B*, C*] becomes
     * [C*, B*, A].
     */
    public synchronized void sortByHanger() {

        List<UserRank> userRanks = user_list;

        for (int i = 0; i < user_list.size(); i++) {

            if (!user_list.get(i).new_year_hanger.equals("0")) {
                UserRank info = user_list.get(i);
                userRanks.remove(info);
                userRanks.add(0, info);
            }
        }
        user_list = userRanks;
    }

    public synchronized void sortBySpending() {
        Collections.sort(user_list, mSortByLevel);
    }

    private SortByLevel mSortByLevel = new SortByLevel();

    /**
     * Orders by expenditure_diamond, highest first. Equal values compare as 0, and
     * Collections.sort is stable, so ties keep their current order.
     */
    private class SortByLevel implements Comparator<UserRank> {
        @Override
        public int compare(UserRank lhs, UserRank rhs) {
            if (lhs.expenditure_diamond < rhs.expenditure_diamond) {
                return 1;
            } else if (lhs.expenditure_diamond > rhs.expenditure_diamond) {
                return -1;
            } else {
                return 0;
            }
        }
    }


    /**
     * The field initializer runs before the constructor body, so the constructor can add to this
     * list.
     */
    public List<UserRank> user_list = new ArrayList<>();
    public String member_num;

}
