package com.jalreza.videoreward;

/**
 * How a reward video ended, as a network reports it with its finish.
 */
public class BellevioVideoRewardResult {
	public enum Status {SHOWN, SKIPPED}

	private Status status;

	public void setStatus(Status status) {
		this.status = status;
	}
}
