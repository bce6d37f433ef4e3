/*
 * A mutable holder event that carries a single DirBean value.
 */
package com.obdetia.yyb.event

import com.obdetia.yyb.mvp.model.bean.DirBean

class PlayingEvent(var dirBean: DirBean)
