package com.quavaTra.model;

import java.io.Serializable;

/**
 * 服务器返回数据的model基类。
 * Serializable: its subclasses travel in Intents and Bundles (order, address, home tab data).
 */
public class MyBaseModle implements Serializable {
}
