/*
 * Holds one chord span for MidiSong: the start and end Marker events, read only for their ticks,
 * and the start and end positions in milliseconds that MidiSong works out through the tempo map.
 * toString and both tick getters dereference the markers, so both must be set before they are
 * called.
 */
package com.callavex.guitar.audio;

import com.leff.mid.event.meta.Marker;

public class ChordMarker {
	private Marker startMarker;
	private Marker endMarker;
	private long startPosition;
	private long endPosition;
	
	public long getEndPosition() {
		return endPosition;
	}
	public long getEndTick() {		
		return endMarker.getTick();
	}
	public long getStartPosition() {
		return startPosition;
	}
	public long getStartTick() {
		return startMarker.getTick();
	}
	public void setEndMarker(Marker endMarker) {
		this.endMarker = endMarker;
	}
	public void setEndPosition(long endPosition) {
		this.endPosition = endPosition;
	}
	public void setStartMarker(Marker startMarker) {
		this.startMarker = startMarker;
	}
	
	public void setStartPosition(long startPosition) {
		this.startPosition = startPosition;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Marker, start event: ");
		builder.append(startMarker.getTick());
		builder.append(" ; ");
		builder.append("end event: ");
		builder.append(endMarker.getTick());
		return builder.toString();
	}
	
}
