package com.evnotro.jimi.ui;

final class SharedStateHolder {

    WeiboAuthoriseTask state;
    
    SharedStateHolder() {
        this((byte) 0);
    }
    
    private SharedStateHolder(byte flag) {
    }
}
