/*
 * An event holding one mutable flag that says whether the network is connected.
 */
package com.obdetia.yyb.event

class NetworkChangeEvent(var isConnected: Boolean)
