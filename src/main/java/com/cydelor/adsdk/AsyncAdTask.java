/*
 * loadAsync waits on the SDK executor for initialization to finish and then runs onLoad.
 */
package com.cydelor.adsdk;

public abstract class AsyncAdTask implements AdListener2 {

    public void loadAsync() {
        AdSdk.getInstance().getExecutor().execute(new InitCheckTask(this));
    }

    protected abstract void onLoad();
}
