/*
 * Holds one WeiboAuthoriseTask reference in a package-visible field.
 */
package com.evnotro.jimi.ui;

final class WeiboAuthoriseTaskHolder {

    WeiboAuthoriseTask task;
}
