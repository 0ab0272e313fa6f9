package org.lanlavia.guess.scenic.data;

/** The channel the app is published through, handed to the purchase. */
public class ChannelInfo {
	public final String channel;

	public ChannelInfo(String channel) {
		this.channel = channel;
	}
}
