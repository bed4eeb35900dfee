// Stand-in for Mobile Vision's Detector. There is no camera or recognition here: a detector finds only
// what a test hands it through detect(items...). Each call is one frame, passed to the processor as
// Detections. An item keeps its id while it is handed in on consecutive frames (the same object);
// an item not seen in the previous frame gets a new id.
package com.google.android.gms.vision;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Detector<T> {
	private Processor<T> processor;
	private Map<T, Integer> previousIds = new IdentityHashMap<T, Integer>();
	private int nextId;

	public void setProcessor(Processor<T> processor) {
		this.processor = processor;
	}

	/** Test hook: the items seen in one frame, handed to the processor. */
	@SafeVarargs
	public final void detect(T... items) {
		Map<T, Integer> ids = new IdentityHashMap<T, Integer>();
		Map<Integer, T> detected = new LinkedHashMap<Integer, T>();
		for (T item : items) {
			Integer id = previousIds.get(item);
			if (id == null) {
				id = nextId++;
			}
			ids.put(item, id);
			detected.put(id, item);
		}
		previousIds = ids;
		if (processor != null) {
			processor.receiveDetections(new Detections<T>(detected));
		}
	}

	public static class Detections<T> {
		final Map<Integer, T> items;

		Detections(Map<Integer, T> items) {
			this.items = items;
		}
	}

	public interface Processor<T> {
		void receiveDetections(Detections<T> detections);
	}
}
