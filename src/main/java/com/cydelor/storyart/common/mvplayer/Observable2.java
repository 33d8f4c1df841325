package com.cydelor.storyart.common.mvplayer;

import java.util.Vector;

/**
 * A set of observers notified from last added to first, with removeObservers to clear them all.
 */
public class Observable2 {
  private boolean changed = false;
  private Vector<Observer2> observers;

  /** Construct an Observable with zero Observers. */

  public Observable2() {
    observers = new Vector<>();
  }

  /**
   * Adds an observer to the set of observers for this object, provided that it is not the same as
   * some observer already in the set. The order in which notifications will be delivered to multiple
   * observers is not specified.
   *
   * @param o	an observer to be added.
   * @exception  NullPointerException   if the parameter o is null.
   */
  public synchronized void addObserver(Observer2 o) {
    if (o == null) {
      throw new NullPointerException();
    }
    // An observer equal to one already present is ignored.
    if (!observers.contains(o)) {
      observers.addElement(o);
    }
  }

  /** Deletes all observers from the set of observers of this object. */
  public synchronized void removeObservers() {
    observers.removeAllElements();
  }

  /**
   * Tests whether this object has changed.
   *
   * @return <code>true</code> if this object has been marked as changed and its observers have not
   *     been notified yet.
   */
  public synchronized boolean hasChanged() {
    return changed;
  }

  /**
   * Marks this <code>Observable</code> object as having been changed; the <code>hasChanged</code>
   * method will now return <code>true</code>.
   */
  protected synchronized void setChanged() {
    changed = true;
  }

  /**
   * If this object has changed, as indicated by the <code>hasChanged</code> method, then notify all
   * of its observers and then call the <code>clearChanged</code> method to indicate that this object
   * has no longer changed.
   * <p>
   * Each observer has its <code>update</code> method called with two arguments: this observable
   * object and the <code>arg</code> argument.
   *
   * @param   arg   any object.
   * @see     #clearChanged()
   * @see     #hasChanged()
   * @see     Observer2#update(Observable2, Object)
   */
  public void notifyObservers(Object arg) {
    Object[] arrLocal;

    // A snapshot is taken under the lock and updates run outside it. Observers may then add or
    // remove observers without deadlock, but an observer removed meanwhile still gets this update.
    synchronized (this) {
      // Nothing is sent unless setChanged was called first.
      if (!hasChanged()) {
        return;
      }
      arrLocal = observers.toArray();
      clearChanged();
    }

    // The last-added observer is notified first.
    for (int i = arrLocal.length - 1; i >= 0; i--) {
      ((Observer2) arrLocal[i]).update(this, arg);
    }
  }

  /**
   * Indicates that this object has no longer changed, or that it has already notified all of its
   * observers of its most recent change, so that the <code>hasChanged</code> method will now return
   * <code>false</code>. This method is called automatically by the <code>notifyObservers</code>
   * method.
   *
   * @see     #notifyObservers(Object)
   * @see     #hasChanged()
   */
  protected synchronized void clearChanged() {
    changed = false;
  }
}
