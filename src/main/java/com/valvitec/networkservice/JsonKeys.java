/*
 * Holds the JSON field names used to build request bodies and to parse responses for the network
 * services, grouped by server area. A changed value changes what the server receives, or what the
 * client looks for in replies, so each key must match the server's field name exactly.
 */
package com.valvitec.networkservice;

/**
 * Json key
 * 
 */
class JsonKeys {

    // /> Counter
    static final String KEY_COUNTER = "counter";

    // <\ Counter

    // /> Sleep
    static final String KEY_NREMS = "nrems";
    static final String KEY_REMS = "rems";
    static final String KEY_DURATION = "duration";

    // <\ Sleep

    // /> User
    static final String KEY_USER_NAME = "userName";
    static final String KEY_USER_PASS = "userPwd";
    static final String KEY_BIRTH_DATE = "birthDate";
    /**
     * Counter.getRecord sends its single day under this key, formatted by MUtils.getDateString.
     */
    static final String KEY_DATE = "date";
    static final String KEY_HEAD_PHOTO = "headPhoto";
    static final String KEY_FILE = "file";
    static final String KEY_LAST_MODIFY_DATE = "lastModifyDate";
    /**
     * Common.getMilepost reads the user count of the milepost figures from this field.
     */
    static final String KEY_ACCOUNT = "account";

    static final String KEY_START_TIME = "startTime";
    static final String KEY_END_TIME = "endTime";

    static final String KEY_GENDER = "gender";
    static final String KEY_PHONE_NUMBER = "phoneNumber";
    static final String KEY_NICK_NAME = "nickName";
    static final String KEY_NEW_PASS = "newPwd";
    static final String KEY_WEIGHT = "weight";
    static final String KEY_HEIGHT = "height";
    static final String KEY_SMS = "sms";
    static final String KEY_GUIDE = "guide";
    static final String KEY_TIP = "tip";
    static final String KEY_BIRTH_DAY = "birthDay";
    static final String KEY_WAKEUP = "wakeup";
    /**
     * Sent by the Counter methods and by Common.suggest with each request that needs a valid
     * session.
     */
    static final String KEY_TOKEN = "token";
    // <\ User

    // /> Common
    static final String KEY_CARE = "iThink";
    /**
     * Common.getPoster reads the poster image URL from this field before it caches or downloads
     * the image.
     */
    static final String KEY_POSTER = "poster";
    static final String KEY_MILEAGE = "mileage";
    static final String KEY_CALORIE = "calorie";
    static final String KEY_WEATHER = "weather";

    // <\ Common

    // /> Task
    static final String KEY_CREATE_DATE = "createDate";
    /**
     * Range lookups send their lower bound under this key and their upper bound under endDate.
     */
    static final String KEY_START_DATE = "startDate";
    static final String KEY_END_DATE = "endDate";
    static final String KEY_MONTH = "month";
    static final String KEY_COUNT = "count";
    static final String KEY_TOTAL_COUNTER = "totalCounter";
    static final String KEY_COMPLETED_COUNTER = "completedCounter";
    // <\ Task

    // /> Http response code
    static final String KEY_CODE = "code";
    static final String KEY_DATA = "data";
    // <\ Http response code

}
