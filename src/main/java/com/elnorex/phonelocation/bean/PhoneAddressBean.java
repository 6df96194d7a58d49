/*
 * Holds the geocoder reply as nested objects: the top level carries the status and a result, and
 * the result carries a location with latitude and longitude. Only phoneNumber has a setter, since
 * it is the one field the app adds itself.
 */
package com.elnorex.phonelocation.bean;

/**
 * The geocoder's JSON reply: {"status":"OK","result":{"location":{"lng":..,"lat":..},
 * "precise":1,"level":"城市"}}. phoneNumber is set by the app, not read from the reply.
 */
public class PhoneAddressBean {
    private String status;
    private ResultBean result;

    public String getStatus() {
        return status;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private LocationBean location;
        private int precise;
        private String level;
        /**
         * It is not part of the reply, so it stays null until setPhoneNumber is called.
         */
        private String phoneNumber;

        public LocationBean getLocation() {
            return location;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public static class LocationBean {
            private double lat;
            /**
             * Read by name, so the reply listing lng before lat does not matter.
             */
            private double lng;

            public double getLat() {
                return lat;
            }

            public double getLng() {
                return lng;
            }
        }
    }
}
