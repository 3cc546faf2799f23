package com.mlgame.sdk;

/** Stand-in for the MLGame channel SDK: the outcome of its init. */
public class MLInitResult {
}
