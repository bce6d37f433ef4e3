/*
 * Holds compile-time constants shared across the app: server base addresses, third-party app
 * identifiers, string keys, and DATA_SUCCESS. DATA_SUCCESS is the `ret` value that the Rx
 * extensions treat as a successful response. The nested `Type` object groups keys whose names mark
 * screen or page variants, so callers reach them as `Constant.Type.X`. Because these are `const
 * val`s, their values are inlined wherever they are used.
 */
package com.obdetia.yyb.constant

object Constant {

    const val BASE_URL = "http://app.example/dispatcher/"
    const val DOMAIN_NAME = "http://app.example/"
    /**
     * This is built by const string concatenation on DOMAIN_NAME, so both it and PRODUCT_URL
     * follow any change to that base without being edited themselves.
     */
    const val IMG_BASE_URL = DOMAIN_NAME + "imgs/"
    const val ALI_IMG_BASE_URL = "https://img-bucket.example/"
    const val PRODUCT_URL = DOMAIN_NAME + "yybapp/center.html"
    const val WX_ID = "YOUR_WX_APP_ID"
    const val GAS_ID = "YOUR_GAS_ID"
    const val BUGLY_ID = "YOUR_BUGLY_APP_ID"
    const val HAS_NETWORK_KEY = "has_network"

    //数据请求成功
    const val DATA_SUCCESS = 10000

    const val SEARCH_KEY = "search_key"
    const val XY_KEY = "xy_key"
    const val IN_MAIN = "in_main"
    const val IS_VIP = "is_vip"

    /**
     * Both of these values begin with a space, and any code that uses the same key must match it
     * exactly.
     */
    const val ATICLE_ID = " aticle_id"
    const val MESSAGE_ID = " messageId"

    const val VIDEO_PLAYING_ID = "video_playing_id"

    const val USER_ID = "user_id"

    const val WORK_NO = "work_no"

    //login
    const val LOGIN_KEY = "login"
    const val TODO_ADD = "todo_add"
    const val TODO_DONE = "todo_done"
    const val TODO_BEAN = "todo_bean"
    const val TODO_TYPE = "todo_type"

    const val BUSINESS_ACCOUNT = "business_account"

    //类型
    const val TYPE_KEY = "type"

    /**
     * A nested object keeps these keys apart from the top-level ones. Its values are plain
     * strings, so they can be compared with `==` or used as map or bundle keys.
     */
    object Type{
        const val SEARCH_TYPE_KEY = "search_type_key"
        const val SEE_TODO_TYPE_KEY = "see_todo_type_key"
        const val EDIT_TODO_TYPE_KEY = "edit_todo_type_key"
        const val SETTING_TYPE_KEY = "setting_type_key" //设置
        const val ADD_TODO_TYPE_KEY = "add_todo_type_key"
        const val COLLECT_TYPE_KEY = "collect_type" //收藏
        const val ABOUT_US_TYPE_KEY = "about_us_type_key" //关于我们
    }

    //自定义标识
    const val IDENTIFIER_KEY = "identifier_key"
    //TOKEN
    const val TOKEN_KEY = "token"
    const val USERNAME_KEY = "username"

    //share
    const val CONTENT_TITLE_KEY = "title"
    const val CONTENT_URL_KEY = "url"
    const val CONTENT_CID_KEY = "cid"
    const val CONTENT_ID_KEY = "id"
    const val CONTENT_DATA_KEY = "content_data"
    /**
     * This is a MIME type rather than a key, unlike the entries around it.
     */
    const val CONTENT_SHARE_TYPE = "text/plain"

    //登陆账号
    const val LOGIN_ID = "login_id"
    const val CUSTOMER_ID = "customer_id"
    const val HOSPITAL_ID = "hospital_id"
    const val CUSTOMER_PHONE = "customer_phone"
    const val INVITE_CODE = "invite_code"
    const val AD_CODE = "ad_code"
    const val LAST_LOCATION_CITY = "last_location_city"

    const val CONTENT = "content"
}
