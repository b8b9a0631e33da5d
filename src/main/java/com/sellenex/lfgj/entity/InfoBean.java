/*
 * Maps the residents reply as a four-level tree: buildings hold units, units hold rooms, and rooms
 * hold users. Each level exposes only a label string and its child list through getters. Walking
 * it therefore takes nested loops from building to unit to room to user_list, with a null check at
 * each list, because a level missing from the reply stays null.
 */
package com.sellenex.lfgj.entity;

import java.util.List;

/**
 * Reply of msg/owner_list: the community's buildings, their units, rooms and residents.
 */
public class InfoBean {

    /**
     * Null when the reply has no return_data; every nested list below needs the same check.
     */
    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {
        private String building_no;
        private List<UnitBean> unit;

        public String getBuilding_no() {
            return building_no;
        }

        public List<UnitBean> getUnit() {
            return unit;
        }

        public static class UnitBean {
            private String unit_number;
            private List<RoomListBean> room_list;

            public String getUnit_number() {
                return unit_number;
            }

            public List<RoomListBean> getRoom_list() {
                return room_list;
            }

            public static class RoomListBean {
                private String room_id;
                private String room_number;
                private List<UserListBean> user_list;

                public String getRoom_id() {
                    return room_id;
                }

                public String getRoom_number() {
                    return room_number;
                }

                public List<UserListBean> getUser_list() {
                    return user_list;
                }

                /**
                 * One resident. Every field, including sex, is kept as the raw string from the
                 * reply, so any coded value must be compared as text.
                 */
                public static class UserListBean {
                    private String true_name;
                    private String nick_name;
                    private String avatar;
                    private String sex;
                    private String chat_account;

                    public String getTrue_name() {
                        return true_name;
                    }

                    public String getNick_name() {
                        return nick_name;
                    }

                    public String getAvatar() {
                        return avatar;
                    }

                    public String getSex() {
                        return sex;
                    }

                    public String getChat_account() {
                        return chat_account;
                    }
                }
            }
        }
    }
}
