/*
 * Stand-in for com.tiktok.appevents.contents.TTContentsEventConstants of the TikTok Business SDK:
 * the currencies it takes.
 */
package com.tiktok.appevents.contents;

public class TTContentsEventConstants {
    public enum Currency {
        AED, ARS, AUD, BDT, BHD, BIF, BOB, BRL, CAD, CHF, CLP, CNY, COP, CRC, CZK, DKK, DZD, EGP, EUR, GBP,
        GTQ, HKD, HNL, HUF, IDR, ILS, INR, ISK, JPY, KES, KHR, KRW, KWD, KZT, MAD, MOP, MXN, MYR, NGN,
        NIO, NOK, NZD, OMR, PEN, PHP, PKR, PLN, PYG, QAR, RON, RUB, SAR, SEK, SGD, THB, TRY, TWD,
        UAH, USD, VES, VND, ZAR
    }
}
