/*
 * Looks up a chat account and returns its display name and avatar as a two-element array, {name,
 * avatar}. It reads a private SharedPreferences file. When the account differs from the stored
 * "chat_account", it parses the stored "jsonStr" with Gson and searches the nested return data,
 * units, rooms and users for a matching chat account. If no user matches, or the account is the
 * stored one, the name and avatar come from the stored profile keys instead.
 */
package com.netease.nim.uikit.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FriendQueryUtils {
    public static String[] QueryContact(Context context,String account) {
        SharedPreferences common = context.getSharedPreferences("mlgj", Context.MODE_PRIVATE);

        String[] arrStr;
        Log.d("this is accountutils",account + "::::" + common.getString("chat_account",""));
        // A match sends the call straight to the else branch, which reads only the stored profile
        // keys and skips the JSON search.
        if (!account.equals(common.getString("chat_account",""))) {
            String infoStr = common.getString("jsonStr","");

            Gson gson = new Gson();
            InfoBean mInfo = gson.fromJson(infoStr, InfoBean.class);

            List<InfoBean.ReturnDataBean> return_data = new ArrayList<>();
            // mInfo can be null when no usable JSON is stored, so the loop condition checks it
            // before each access and the search is then skipped.
            for (int i = 0; mInfo != null && i < mInfo.getReturn_data().size(); i++) {
                List<InfoBean.ReturnDataBean.UnitBean> unit = mInfo.getReturn_data().get(i).getUnit();
                for (int i1 = 0; i1 < unit.size(); i1++) {
                    List<InfoBean.ReturnDataBean.UnitBean.RoomListBean> room_list = unit.get(i1).getRoom_list();
                    for (int i2 = 0; i2 < room_list.size(); i2++) {
                        List<InfoBean.ReturnDataBean.UnitBean.RoomListBean.UserListBean> user_list = room_list.get(i2).getUser_list();
                        for (int i3 = 0; i3 < user_list.size(); i3++) {
                            // The first match wins, in the order return data, unit, room, user.
                            if (account.equals(user_list.get(i3).getChat_account())) {
                                Log.d("this is truename",user_list.get(i3).getTrue_name().equals("") +"");

                                String name;
                                // An empty true name falls back to the nick name. The avatar is
                                // returned exactly as stored on the user, with no URL prefix,
                                // unlike the profile fallback below.
                                if(user_list.get(i3).getTrue_name().equals("")){
                                    name = user_list.get(i3).getNick_name();
                                }else {
                                    name = user_list.get(i3).getTrue_name();
                                }
                                arrStr = new String[]{name, user_list.get(i3).getAvatar()};
                                return arrStr;
                            }
                        }
                    }
                }
            }

            // Reached when no user matched. An empty "ture_name" falls back to "nick_name".
            String name;
            if ("".equals(common.getString("ture_name",""))) {
                name = common.getString("nick_name","");
            } else {
                name = common.getString("ture_name","");
            }
            String picurl;
            // An empty "avatar" gives a null picture. Otherwise "app_avatar_url" is prepended, so
            // a prefix "p/" and avatar "a.png" give "p/a.png".
            if ("".equals(common.getString("avatar",""))) {
                picurl = null;
            } else {
                picurl = common.getString("app_avatar_url", "") + common.getString("avatar","");
            }
            arrStr = new String[]{name, picurl};
            Log.d("this is accountutils", arrStr.toString());
            return arrStr;
        }else {
            String name;
            if ("".equals(common.getString("ture_name",""))) {
                name = common.getString("nick_name","");
            } else {
                name = common.getString("ture_name","");
            }
            String picurl;
            if ("".equals(common.getString("avatar",""))) {
                picurl = null;
            } else {
                picurl = common.getString("app_avatar_url", "") + common.getString("avatar", "");
            }
            arrStr = new String[]{name, picurl};
            Log.d("this is accountutils", arrStr.toString());
            return arrStr;
        }
    }
}
