/*
 * Counts down once per second on a background coroutine that starts as soon as the object is
 * built, passing each new count and then completion to listeners on the main thread; releaseTimer
 * cancels it.
 */
package mt.think.loyalebasicapp.utils.useful_classes

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class Timer(secondsLeft: Int) {

    var secondsLeft = secondsLeft
    private var onSecondsUpdated: (secondsLeft: Int) -> Unit = {}
    private var onFinishedListener: () -> Unit = {}
    val job = CoroutineScope(Dispatchers.Default).launch {
        // Starting at 3, this reports 2, 1, 0 and -1, then finishes.
        while (this@Timer.secondsLeft >= 0){
            delay(1000)
            this@Timer.secondsLeft--
            withContext(Dispatchers.Main){
                onSecondsUpdated.invoke(this@Timer.secondsLeft)
            }
        }

        withContext(Dispatchers.Main){
            onFinishedListener.invoke()
        }
    }

    fun setOnSecondsUpdatedListener(onSecondsUpdatedListener: (secondsLeft: Int) -> Unit){
        onSecondsUpdated = onSecondsUpdatedListener
    }

    fun setOnFinishedListener(onFinishedListener: () -> Unit){
        this.onFinishedListener = onFinishedListener
    }

    /**
     * Cancelling stops the loop at its next delay, so the finish listener is not called.
     */
    fun releaseTimer(){
        job.cancel()
    }
}
