package com.cydelor.slideplayersdk.thread;

import java.util.concurrent.Callable;

class CallableAdapter implements Callable {

  final AsyncTask2 task;

  CallableAdapter(AsyncTask2 task) {
    this.task = task;
  }

  @Override
  public Object call() throws Exception {
    // Lets runInBackground of an AsyncTask2 run wherever a Callable is expected.
    return task.runInBackground();
  }

}
