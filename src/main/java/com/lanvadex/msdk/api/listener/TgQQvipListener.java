/*
 * Method-less type that ZsPlatform.tgpla_qq_members takes alongside a parameter map.
 */
package com.lanvadex.msdk.api.listener;

public interface TgQQvipListener {
}
