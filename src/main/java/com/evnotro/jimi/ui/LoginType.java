/*
 * Names three login kinds, in this declaration order.
 */
package com.evnotro.jimi.ui;

/**
 * 登陆类别
 */
enum LoginType {
    LOGIN_BY_EMAIL, LOGIN_BY_NODE, ALL_IN_ONE_REQUEST;
}
