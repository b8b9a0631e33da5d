/*
 * Finds the contact whose chat account equals accid in a JSON document cached under the key
 * "jsonStr". Gson parses that document into InfoBean, and the method walks its return data, units,
 * room lists and user lists. It returns {display name, chat account} for the first match, or null.
 */
package com.sellenex.lfgj.yunxin.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.entity.InfoBean;

import java.util.ArrayList;
import java.util.List;

public class FriendQueryUtils {

    //String[]{true name, or nick name if empty, accid}
    public static String[] QueryContact(Context context,String accid){
        SharePreferenceUtil sharePreferenceUtil=new SharePreferenceUtil(context);
        String jsonStr=sharePreferenceUtil.getString("jsonStr","");
        Gson gson=new Gson();
        InfoBean infoBean=gson.fromJson(jsonStr,InfoBean.class);
        // A null parse result ends the lookup, so callers must handle a null return.
        if(infoBean==null){
            return null;
        }
        List<InfoBean.ReturnDataBean> returnDataBean=infoBean.getReturn_data();
        List<InfoBean.ReturnDataBean.UnitBean> unitBeanList=new ArrayList<>();
        // The nested loops visit every user in order, and the first matching user wins, so later
        // duplicates are never reached.
        for(int i=0;i<returnDataBean.size();i++){
            List<InfoBean.ReturnDataBean.UnitBean> unitBeen=returnDataBean.get(i).getUnit();
            for(int j=0;j<unitBeen.size();j++){
                List<InfoBean.ReturnDataBean.UnitBean.RoomListBean> roomListBeen=unitBeen.get(j).getRoom_list();
                for(int k=0;k<roomListBeen.size();k++){
                    List<InfoBean.ReturnDataBean.UnitBean.RoomListBean.UserListBean> userListBeen=roomListBeen.get(k).getUser_list();
                    for(int l=0;l<userListBeen.size();l++){

                        // Calling equals on accid means accid must not be null.
                        if(accid.equals(userListBeen.get(l).getChat_account())){
                            Log.d("this is truename",userListBeen.get(l).getTrue_name().equals("")+"");
                            // The nick name is used only when the true name is exactly empty: true
                            // name "" and nick name "N" give {"N", accid}.
                            return new String[]{userListBeen.get(l).getTrue_name().equals("")?userListBeen.get(l).getNick_name():userListBeen.get(l).getTrue_name(),userListBeen.get(l).getChat_account()};
                        }

                    }
                }
            }
        }

    // This is also the result when no user matches.
    return null;
    }


}
