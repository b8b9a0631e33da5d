/*
 * Holds the parsed contacts reply in three nested levels: a list of groups, each group's sort_name
 * with its contact list, and each contact's name, phone, address, company and wab_id strings.
 * There are no setters or constructors, so the fields can only be filled by reflection, as a JSON
 * mapper does.
 */
package com.sellenex.lfgj.entity;

import java.util.List;

/**
 * Reply of contacts/contacts: the phone book, one group per sort_name.
 */
public class AddresslistBean {

    /**
     * Stays null when the reply carries no return_data, so check it before iterating; the inner
     * contacts_list lists need the same check.
     */
    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {
        private String sort_name;
        private List<ContactsListBean> contacts_list;

        public String getSort_name() {
            return sort_name;
        }

        public List<ContactsListBean> getContacts_list() {
            return contacts_list;
        }

        public static class ContactsListBean {
            private String contacts;
            private String phone;
            private String wab_id;
            private String address;
            private String commpany_name;

            public String getContacts() {
                return contacts;
            }

            public String getPhone() {
                return phone;
            }

            public String getWab_id() {
                return wab_id;
            }

            public String getAddress() {
                return address;
            }

            public String getCommpany_name() {
                return commpany_name;
            }
        }
    }
}
