/*
 * A Topic that also carries an integer sequence, with plain accessors.
 */
package com.evnotro.jimia.models;

public class BroadcastTopic extends Topic {

	private int sequence;

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
}
