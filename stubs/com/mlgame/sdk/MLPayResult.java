package com.mlgame.sdk;

/** Stand-in for the MLGame channel SDK: the outcome of a payment. */
public class MLPayResult {
}
