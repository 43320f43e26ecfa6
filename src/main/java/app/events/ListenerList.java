package app.events;

import java.io.Serializable;
import java.util.EventListener;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * CopyOnWriteArrayList 기반의 간단한 리스너 리스트.
 * - 순회 중 등록/삭제가 일어나도 ConcurrentModificationException이 발생하지 않음
 */
public final class ListenerList implements Serializable, Iterable<EventListener> {
	/**
	 * Copy-on-write storage, so iterators see a snapshot and adding or removing listeners
	 * mid-iteration never throws ConcurrentModificationException.
	 */
	public final CopyOnWriteArrayList<EventListener> listeners;
	
	public ListenerList() {
		listeners = new CopyOnWriteArrayList<EventListener>();
	}
	
	/** 전체 리스너 순회용 Iterator */
	@Override
	public final Iterator<EventListener> iterator() {
		// The returned iterator walks the snapshot taken at this call and does not support
		// remove().
		return listeners.iterator();
	}
}
