package com.evnotro.jimi;

public final class R {}
