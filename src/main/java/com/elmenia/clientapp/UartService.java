package com.elmenia.clientapp;

import android.content.Context;

import app.zenvevik.bt.SekurItUartService;

/**
 * The shared Bluetooth UART service, broadcasting under the "com.sekur.me" prefix that
 * SendCommand registers for.
 */
public class UartService extends SekurItUartService {

    public UartService() {
        super("com.sekur.me");
    }

    public UartService(Context context) {
        super(context, "com.sekur.me");
    }
}
