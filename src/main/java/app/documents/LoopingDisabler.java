/*
 * Turns looping off on each MediaPlayer once it reports prepared, so playback runs through a
 * single time.
 */
package app.documents;

import android.media.MediaPlayer;

public final class LoopingDisabler implements MediaPlayer.OnPreparedListener {
   public LoopingDisabler() {
   }

   @Override
   public final void onPrepared(MediaPlayer player) {
      player.setLooping(false);
   }
}
