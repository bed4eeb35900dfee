// Stand-in for Mobile Vision's MultiProcessor: one tracker per detected item, made by the factory.
// A new id gets factory.create(item), onNewItem and onUpdate; an id seen again gets onUpdate; an id
// missing from a frame gets onMissing then onDone at once (no grace frames) and its tracker is dropped.
package com.google.android.gms.vision;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MultiProcessor<T> implements Detector.Processor<T> {
	private final Factory<T> factory;
	private final Map<Integer, Tracker<T>> trackers = new HashMap<Integer, Tracker<T>>();

	private MultiProcessor(Factory<T> factory) {
		this.factory = factory;
	}

	@Override
	public void receiveDetections(Detector.Detections<T> detections) {
		for (Map.Entry<Integer, T> entry : detections.items.entrySet()) {
			Tracker<T> tracker = trackers.get(entry.getKey());
			if (tracker == null) {
				tracker = factory.create(entry.getValue());
				trackers.put(entry.getKey(), tracker);
				tracker.onNewItem(entry.getKey(), entry.getValue());
			}
			tracker.onUpdate(detections, entry.getValue());
		}
		for (Integer id : new ArrayList<Integer>(trackers.keySet())) {
			if (!detections.items.containsKey(id)) {
				Tracker<T> tracker = trackers.remove(id);
				tracker.onMissing(detections);
				tracker.onDone();
			}
		}
	}

	public interface Factory<T> {
		Tracker<T> create(T item);
	}

	public static class Builder<T> {
		private final Factory<T> factory;

		public Builder(Factory<T> factory) {
			this.factory = factory;
		}

		public MultiProcessor<T> build() {
			return new MultiProcessor<T>(factory);
		}
	}
}
