package com.obdetia.yyb.event

/** Posted when the unread messages change, so the main screen refreshes its count. */
class RefreshMsgEvent
