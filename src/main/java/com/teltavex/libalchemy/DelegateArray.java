package com.teltavex.libalchemy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Array of delegates held through weak references, so a delegate object can be released without
 * having to remove it first. "each()" skips delegates that have been released and stops as soon
 * as the iterator function returns false.
 */
public class DelegateArray<DelegateType> {

	private ArrayList<WeakReference<DelegateType>> m_delegates = new ArrayList<WeakReference<DelegateType>>();

    public void addDelegate(DelegateType delegate) {
    	m_delegates.add(new WeakReference<DelegateType>(delegate));
    }

    /**
     * Removes only the first match, since add allows duplicates. Passing null removes the first
     * entry whose delegate has been released.
     */
    public void removeDelegate(DelegateType delegate) {
    	//	WeakReference has identity equality, so match on the referenced object.
    	for (int i = 0; i < m_delegates.size(); i++) {
    		if (m_delegates.get(i).get() == delegate) {
    			m_delegates.remove(i);
    			break;
    		}
    	}
    }

    public interface DelegateIteratorFunction<T> {
		public boolean runOnDelegate(T delegate);
    }

    public void each(DelegateIteratorFunction<DelegateType> delegateFunc) {
		// over a copy, so a delegate may remove itself
		for (WeakReference<DelegateType> weakDelegate : new ArrayList<WeakReference<DelegateType>>(m_delegates)) {
			// Released entries are skipped here but stay in the list.
			DelegateType delegate = weakDelegate.get();
			if (delegate != null) {
				boolean shouldContinue = delegateFunc.runOnDelegate(delegate);
				if (!shouldContinue) {
					break;
				}
			}
		}
	}
}
