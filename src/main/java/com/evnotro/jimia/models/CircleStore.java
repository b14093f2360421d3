package com.evnotro.jimia.models;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The circles the user has joined, as the circle screens learn of them: one store for the
 * process.
 */
public class CircleStore {

    private static CircleStore instance;

    private final Set<Circle> circles = new LinkedHashSet<Circle>();

    private CircleStore() {
    }

    public static synchronized CircleStore getInstance(Context context) {
        if (instance == null) {
            instance = new CircleStore();
        }
        return instance;
    }

    /** Adds or replaces the circle (circles are equal by id). */
    public synchronized void addCircle(Circle circle) {
        circles.remove(circle);
        circles.add(circle);
    }

    public synchronized void removeCircle(Circle circle) {
        circles.remove(circle);
    }
}
