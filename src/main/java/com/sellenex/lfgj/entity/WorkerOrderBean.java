/*
 * Holds a payload made of an envelope with a state code, a data_ver number, an ico string and a
 * return_data list, where each ReturnDataBean is one order entry. Each entry keeps its simple
 * values as Strings and groups the rest in four nested bean fields: IvvJsonBean for voice, video
 * and image lists, UserInfoBean for a person's account and contact values, RoomInfoBean for
 * location and property details, and RepairdBean for visit times, costs and three stage lists. The
 * field names repeat the keys in the sample comments, so a mapper that matches keys to field names
 * can fill the whole tree. Every class has only plain getters and setters, with no logic.
 */
package com.sellenex.lfgj.entity;

import java.util.List;

/**
 * Unlike Work, this class does not implement Serializable, and neither do its nested classes.
 * Instances therefore cannot go through Java object serialization as they are.
 */
public class WorkerOrderBean {
    /**
     * state : 1
     * data_ver : 1560265514
     * ico : /
     * return_data : []
     */

    private int state;
    /**
     * Held as a 32-bit int, so no value above 2147483647 can be stored, though the ten-digit
     * sample value still fits. Like state, it stays 0 if never set, which cannot be told apart
     * from a real 0.
     */
    private int data_ver;
    private String ico;
    /**
     * Null until setReturn_data is called, and it may also be an empty list as in the sample. Code
     * that iterates it therefore has two empty cases to handle.
     */
    private List<ReturnDataBean> return_data;

    /**
     * Returns a primitive int, so a state that was never set reads as 0 rather than null.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getData_ver() {
        return data_ver;
    }

    /**
     * Takes an int, so a caller holding a long must convert it first. A cast from a value past the
     * int range would keep only the low 32 bits.
     */
    public void setData_ver(int data_ver) {
        this.data_ver = data_ver;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through it changes this
     * object.
     */
    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    public void setReturn_data(List<ReturnDataBean> return_data) {
        this.return_data = return_data;
    }

    /**
     * One entry of return_data. It is a static nested class, so it can be created without an outer
     * WorkerOrderBean and holds no reference to one. Every simple value is a String, including
     * ids, amounts, times and status codes, so a comparison such as on repair_status is a text
     * comparison unless the caller parses it first.
     */
    public static class ReturnDataBean {


        /**
         * allot_type : 2
         * remarks : 备注
         * is_self : 1
         * is_help : 0
         * name : 工单addon22
         * contact :
         * community_id : 1032
         * repair_no : GD2074546893
         * room_id : 4965
         * parent_class : 1002
         * sort_class : 202
         * repair_time : 2019-06-11 08:15:01
         * serving_time : 2
         * description : xingshi
         * ivv_json : {"voice":[],"video":"","images":[]}
         * repair_status : 9
         * is_paid : 0
         * pay_type : 0
         * paid_fee : 0.00
         * paid_time : 2016-06-11 08:15:01
         * cancel_reason :
         * post_time : 2019-06-11 08:15:01
         * is_op : 7
         * repair_qrcode :
         * user_info : {"nick_name":"","chat_account":"","chat_pwd":"","true_name":"","mobile_phone":"","avatar":"/i/user_avatar_default.jpg","sex":"1"}
         * room_info : {"city_id":"2695","city_name":"三亚市","property_id":"10414","property_full_name":"","property_telephone":"","community_id":"1032","community_name":"","room_address":"test","owner_name":"12313","building_area":"12712"}
         * repaird : {"come_in_time":"","come_out_time":"","finished_time":"","service_charge":"0","material_fee":"0","owner_cost":"0","total_cost":"0","post_time":"","repair_master_phone":"","repair_master_name":"","repair_before":[],"repair_ing":[],"repair_after":[]}
         */

        private String allot_type;
        private String remarks;
        /**
         * repair_id, member_id and position are not listed in the sample above. They stay null
         * whenever they are not set.
         */
        private String repair_id;
        private String member_id;
        private String position;
        private String is_self;
        private String is_help;
        private String name;
        private String contact;
        private String community_id;
        private String repair_no;
        private String room_id;
        private String parent_class;
        private String sort_class;
        private String repair_time;
        private String serving_time;
        private String description;


        private String repair_status;
        private String is_paid;
        private String pay_type;
        /**
         * The sample shows two decimal places as text. As a String it is never rounded here, but
         * any arithmetic on it needs parsing first.
         */
        private String paid_fee;
        private String paid_time;
        private String cancel_reason;
        private String post_time;
        /**
         * Held as a String separate from repair_status. Nothing here ties the two together, so
         * each must be set on its own.
         */
        private String is_op;
        private String repair_qrcode;
        /**
         * The nested objects stay null until set, so chains such as getUser_info().getTrue_name()
         * throw NullPointerException when that object was never filled.
         */
        private UserInfoBean user_info;
        private RoomInfoBean room_info;
        private RepairdBean repaird;

        private IvvJsonBean ivv_json;

        public String getAllot_type() {
            return allot_type;
        }

        public void setAllot_type(String allot_type) {
            this.allot_type = allot_type;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getRepair_id() {
            return repair_id;
        }

        public void setRepair_id(String repair_id) {
            this.repair_id = repair_id;
        }

        public String getMember_id() {
            return member_id;
        }

        public void setMember_id(String member_id) {
            this.member_id = member_id;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getIs_self() {
            return is_self;
        }

        public void setIs_self(String is_self) {
            this.is_self = is_self;
        }

        public String getIs_help() {
            return is_help;
        }

        public void setIs_help(String is_help) {
            this.is_help = is_help;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContact() {
            return contact;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public String getCommunity_id() {
            return community_id;
        }

        public void setCommunity_id(String community_id) {
            this.community_id = community_id;
        }

        public String getRepair_no() {
            return repair_no;
        }

        public void setRepair_no(String repair_no) {
            this.repair_no = repair_no;
        }

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }

        public String getParent_class() {
            return parent_class;
        }

        public void setParent_class(String parent_class) {
            this.parent_class = parent_class;
        }

        public String getSort_class() {
            return sort_class;
        }

        public void setSort_class(String sort_class) {
            this.sort_class = sort_class;
        }

        public String getRepair_time() {
            return repair_time;
        }

        public void setRepair_time(String repair_time) {
            this.repair_time = repair_time;
        }

        public String getServing_time() {
            return serving_time;
        }

        public void setServing_time(String serving_time) {
            this.serving_time = serving_time;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public IvvJsonBean getIvv_json() {
            return ivv_json;
        }

        public void setIvv_json(IvvJsonBean ivv_json) {
            this.ivv_json = ivv_json;
        }

        public String getRepair_status() {
            return repair_status;
        }

        public void setRepair_status(String repair_status) {
            this.repair_status = repair_status;
        }

        public String getIs_paid() {
            return is_paid;
        }

        public void setIs_paid(String is_paid) {
            this.is_paid = is_paid;
        }

        public String getPay_type() {
            return pay_type;
        }

        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }

        public String getPaid_fee() {
            return paid_fee;
        }

        public void setPaid_fee(String paid_fee) {
            this.paid_fee = paid_fee;
        }

        public String getPaid_time() {
            return paid_time;
        }

        public void setPaid_time(String paid_time) {
            this.paid_time = paid_time;
        }

        public String getCancel_reason() {
            return cancel_reason;
        }

        public void setCancel_reason(String cancel_reason) {
            this.cancel_reason = cancel_reason;
        }

        public String getPost_time() {
            return post_time;
        }

        public void setPost_time(String post_time) {
            this.post_time = post_time;
        }

        public String getIs_op() {
            return is_op;
        }

        public void setIs_op(String is_op) {
            this.is_op = is_op;
        }

        public String getRepair_qrcode() {
            return repair_qrcode;
        }

        public void setRepair_qrcode(String repair_qrcode) {
            this.repair_qrcode = repair_qrcode;
        }

        /**
         * Returns the stored object itself, so calling its setters changes this entry directly.
         */
        public UserInfoBean getUser_info() {
            return user_info;
        }

        public void setUser_info(UserInfoBean user_info) {
            this.user_info = user_info;
        }

        public RoomInfoBean getRoom_info() {
            return room_info;
        }

        public void setRoom_info(RoomInfoBean room_info) {
            this.room_info = room_info;
        }

        public RepairdBean getRepaird() {
            return repaird;
        }

        public void setRepaird(RepairdBean repaird) {
            this.repaird = repaird;
        }

        /**
         * images and video are List<?>, so their element type is unknown at compile time, and
         * elements come back as Object and need a cast. voice, by contrast, has the concrete
         * element type VoiceBean.
         */
        public static class IvvJsonBean {
            /**
             * voice : []
             * video :
             * images : []
             */

            private List<?> images;
            /**
             * Each voice entry keeps voice and voice_time together in one VoiceBean rather than in
             * two parallel lists.
             */
            private List<VoiceBean> voice;
            private List<?> video;



            public List<?> getImages() {
                return images;
            }

            /**
             * Accepts a list of any element type, and nothing checks what it holds.
             */
            public void setImages(List<?> images) {
                this.images = images;
            }

            public List<VoiceBean> getVoice() {
                return voice;
            }

            public void setVoice(List<VoiceBean> voice) {
                this.voice = voice;
            }

            public List<?> getVideo() {
                return video;
            }

            public void setVideo(List<?> video) {
                this.video = video;
            }

            /**
             * Both fields are Strings, and the sample shows them as null, so code reading an entry
             * must handle null in either field even when the entry itself is present.
             */
            public static class VoiceBean {
                /**
                 * voice : null
                 * voice_time : null
                 */

                private String voice;
                private String voice_time;

                public String getVoice() {
                    return voice;
                }

                public void setVoice(String voice) {
                    this.voice = voice;
                }

                public String getVoice_time() {
                    return voice_time;
                }

                public void setVoice_time(String voice_time) {
                    this.voice_time = voice_time;
                }
            }

        }

        /**
         * Carries nick_name, true_name, mobile_phone and avatar under the same names that Work
         * uses, plus chat_account, chat_pwd and sex, which Work lacks. sex is kept as a String
         * like everything else. The sample avatar is a path starting with a slash rather than a
         * full address.
         */
        public static class UserInfoBean {
            /**
             * nick_name :
             * chat_account :
             * chat_pwd :
             * true_name :
             * mobile_phone :
             * avatar : /i/user_avatar_default.jpg
             * sex : 1
             */
            private String nick_name;
            private String chat_account;
            private String chat_pwd;
            private String true_name;
            private String mobile_phone;
            private String avatar;
            private String sex;

            public String getNick_name() {
                return nick_name;
            }

            public void setNick_name(String nick_name) {
                this.nick_name = nick_name;
            }

            public String getChat_account() {
                return chat_account;
            }

            public void setChat_account(String chat_account) {
                this.chat_account = chat_account;
            }

            public String getChat_pwd() {
                return chat_pwd;
            }

            public void setChat_pwd(String chat_pwd) {
                this.chat_pwd = chat_pwd;
            }

            public String getTrue_name() {
                return true_name;
            }

            public void setTrue_name(String true_name) {
                this.true_name = true_name;
            }

            public String getMobile_phone() {
                return mobile_phone;
            }

            public void setMobile_phone(String mobile_phone) {
                this.mobile_phone = mobile_phone;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }
        }

        /**
         * Location and property details for the room, with every value held as a String, including
         * room_id, city_id and building_area. provice_id, city_id and city_name have no
         * counterpart in Work. room_id and community_id also appear on ReturnDataBean itself; the
         * copies are set independently, and nothing here keeps them equal.
         */
        public static class RoomInfoBean {
            /**
             * room_id : 679310
             * provice_id : 54
             * city_id : 2695
             * city_name : 三亚市
             * property_id : 10414
             * property_full_name :
             * property_telephone :
             * community_id : 1032
             * community_name :
             * room_address : test
             * owner_name : 12313
             * building_area : 12712
             */

            private String room_id;
            /**
             * The field name matches the key shown in the sample above, so a mapper that matches
             * by name fills it only while the two spellings agree.
             */
            private String provice_id;
            private String city_id;
            private String city_name;
            private String property_id;
            private String property_full_name;
            private String property_telephone;
            private String community_id;
            private String community_name;
            private String room_address;
            private String owner_name;
            private String building_area;

            public String getRoom_id() {
                return room_id;
            }

            public void setRoom_id(String room_id) {
                this.room_id = room_id;
            }

            public String getProvice_id() {
                return provice_id;
            }

            public void setProvice_id(String provice_id) {
                this.provice_id = provice_id;
            }

            public String getCity_id() {
                return city_id;
            }

            public void setCity_id(String city_id) {
                this.city_id = city_id;
            }

            public String getCity_name() {
                return city_name;
            }

            public void setCity_name(String city_name) {
                this.city_name = city_name;
            }

            public String getProperty_id() {
                return property_id;
            }

            public void setProperty_id(String property_id) {
                this.property_id = property_id;
            }

            public String getProperty_full_name() {
                return property_full_name;
            }

            public void setProperty_full_name(String property_full_name) {
                this.property_full_name = property_full_name;
            }

            public String getProperty_telephone() {
                return property_telephone;
            }

            public void setProperty_telephone(String property_telephone) {
                this.property_telephone = property_telephone;
            }

            public String getCommunity_id() {
                return community_id;
            }

            public void setCommunity_id(String community_id) {
                this.community_id = community_id;
            }

            public String getCommunity_name() {
                return community_name;
            }

            public void setCommunity_name(String community_name) {
                this.community_name = community_name;
            }

            public String getRoom_address() {
                return room_address;
            }

            public void setRoom_address(String room_address) {
                this.room_address = room_address;
            }

            public String getOwner_name() {
                return owner_name;
            }

            public void setOwner_name(String owner_name) {
                this.owner_name = owner_name;
            }

            public String getBuilding_area() {
                return building_area;
            }

            public void setBuilding_area(String building_area) {
                this.building_area = building_area;
            }
        }

        /**
         * Holds visit times, the four amount fields and three lists for the repair's stages. The
         * amounts are Strings such as "0" in the sample. total_cost is set on its own and is not
         * computed from owner_cost, material_fee and service_charge here.
         */
        public static class RepairdBean {
            /**
             * come_in_time :
             * come_out_time :
             * finished_time :
             * service_charge : 0
             * material_fee : 0
             * owner_cost : 0
             * total_cost : 0
             * post_time :
             * repair_master_phone :
             * repair_master_name :
             * repair_before : []
             * repair_ing : []
             * repair_after : []
             */

            private String come_in_time;
            private String come_out_time;
            private String finished_time;
            private String service_charge;
            private String material_fee;
            private String owner_cost;
            private String total_cost;
            /**
             * post_time exists both here and on ReturnDataBean. The two are separate values, and
             * either may be set without the other.
             */
            private String post_time;
            private String repair_master_phone;
            private String repair_master_name;
            /**
             * repair_before, repair_ing and repair_after are List<?>, so their element type is
             * open, and the sample shows all three empty. Callers read their elements as Object.
             */
            private List<?> repair_before;
            private List<?> repair_ing;
            private List<?> repair_after;

            public String getRepair_master_name() {
                return repair_master_name;
            }

            public void setRepair_master_name(String repair_master_name) {
                this.repair_master_name = repair_master_name;
            }

            public String getRepair_master_phone() {
                return repair_master_phone;
            }

            public void setRepair_master_phone(String repair_master_phone) {
                this.repair_master_phone = repair_master_phone;
            }

            public String getCome_in_time() {
                return come_in_time;
            }

            public void setCome_in_time(String come_in_time) {
                this.come_in_time = come_in_time;
            }

            public String getCome_out_time() {
                return come_out_time;
            }

            public void setCome_out_time(String come_out_time) {
                this.come_out_time = come_out_time;
            }

            public String getFinished_time() {
                return finished_time;
            }

            public void setFinished_time(String finished_time) {
                this.finished_time = finished_time;
            }

            public String getService_charge() {
                return service_charge;
            }

            public void setService_charge(String service_charge) {
                this.service_charge = service_charge;
            }

            public String getMaterial_fee() {
                return material_fee;
            }

            public void setMaterial_fee(String material_fee) {
                this.material_fee = material_fee;
            }

            public String getOwner_cost() {
                return owner_cost;
            }

            public void setOwner_cost(String owner_cost) {
                this.owner_cost = owner_cost;
            }

            public String getTotal_cost() {
                return total_cost;
            }

            public void setTotal_cost(String total_cost) {
                this.total_cost = total_cost;
            }

            public String getPost_time() {
                return post_time;
            }

            public void setPost_time(String post_time) {
                this.post_time = post_time;
            }


            /**
             * Through the returned List<?> only null can be added, because its type parameter is
             * unknown. To change the contents, build a new list and pass it to setRepair_before.
             */
            public List<?> getRepair_before() {
                return repair_before;
            }

            public void setRepair_before(List<?> repair_before) {
                this.repair_before = repair_before;
            }

            public List<?> getRepair_ing() {
                return repair_ing;
            }

            public void setRepair_ing(List<?> repair_ing) {
                this.repair_ing = repair_ing;
            }

            public List<?> getRepair_after() {
                return repair_after;
            }

            public void setRepair_after(List<?> repair_after) {
                this.repair_after = repair_after;
            }
        }
    }
}
