/*
 * Holds one page of topics in a mutable list filled by addTopic, next to the count and more flag
 * that a parser sets; getTopicList returns the live list, so changes made through it show up here.
 */
package com.evnotro.jimia.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of topics, the item count the server gave and whether more pages follow.
 */
public class TopicList implements JimiType {

    private boolean more;
    private int count;
    /**
     * Starts empty and never null, so addTopic and toString work before any topic arrives.
     */
    private List<Topic> topics = new ArrayList<Topic>();

    public void addTopic(Topic topic) {
        topics.add(topic);
    }

    public int getCount() {
        return count;
    }

    public List getTopicList() {
        return topics;
    }

    public boolean hasMore() {
        return more;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    @Override
    public String toString() {
        return "TopicList[count:" + count + " more:" + more + " topics:" + topics + "]";
    }

}
