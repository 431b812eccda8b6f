/*
 * Plays one looping music track on a streaming line and short sound effects as clips, each on its
 * own thread started by the constructor. play stores the track name and wakes MusicChanger.
 * MusicChanger fades the line down in ten 100 ms steps, sets changed so the player's write loop
 * ends, then waits until the player has opened the next track at minimum volume before fading it
 * up. The player reads each whole track into memory and writes its loop section repeatedly. Sound
 * names queue in a shared list that SoundPlayer drains every 100 ms while sound is enabled. All
 * state is static, so play and playSound need an AudioControl constructed first.
 */
package Main;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.SourceDataLine;

public class AudioControl implements Runnable {
	public static final String THEME="theme.wav";
	public static final String CREDITS="credits.wav";
	/**
	 * 0 mutes; any other value scales the fade step and the gain that setVolume sets.
	 */
	private static int volumeLevel;
	private static boolean soundEnabled;
	private static String currentAudio;
	/**
	 * Set by MusicChanger to end the player's write loop after the write in progress returns.
	 */
	private static boolean changed;
	/**
	 * Set under MusicChanger's lock, so that a wake-up that comes before its wait is not lost.
	 */
	private static boolean requested, opened;
	private static SourceDataLine line;
	private static FloatControl volume;
	private static Thread player;
	private static MusicChanger musicChanger;
	private static List<String> sounds;
	/**
	 * Time of the last accepted play call, used to keep track changes at least 2.5 s apart.
	 */
	private static long lastChange;
	
	public AudioControl() {
		player=new Thread(this,"music player");
		player.start();
		musicChanger=new MusicChanger("music changer");
		musicChanger.start();
		new SoundPlayer("sound player").start();
		Runtime.getRuntime().addShutdownHook(new FadeOutOnShutdown());
	}
	
	private class FadeOutOnShutdown extends Thread {
		@Override
		public void run() {
			// The step is a tenth of the distance from the current value to the minimum, so ten
			// 100 ms steps reach the minimum.
			float step=(volume.getValue()-volume.getMinimum())/10f;
			float value=volume.getValue();			
			for(int i=0;i<10;i++) {
				value-=step;
				if(value<volume.getMinimum())
					 return;
				volume.setValue(value);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	@Override
	public void run() {
		AudioInputStream reader;
		boolean notifyRequired=true;
		float startOffset;
		float endOffset;
		Properties properties=new Properties();
		try {
			// music.info holds XML properties. The keys "<name>:start" and "<name>:stop" give loop
			// points in seconds for a track name without its four-character extension.
			properties.loadFromXML(this.getClass().getResourceAsStream("music/music.info"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		while(true) {
			try {
				if(currentAudio!=null) {
					startOffset=0;
					endOffset=0;
					changed=false;
					reader=AudioSystem.getAudioInputStream(new BufferedInputStream(this.getClass().getResource("music/"+currentAudio).openStream()));
					line=AudioSystem.getSourceDataLine(reader.getFormat());
					line.open(reader.getFormat());
					line.start();
					// Offsets are byte positions: seconds times frames per second times bytes per
					// frame, so 2.5 s at 44100 frames/s and 4 bytes per frame gives 441000.
					// Without a stop key, the loop runs to the end of the stream.
					endOffset=reader.getFrameLength()*reader.getFormat().getFrameSize();
					String name=currentAudio.substring(0,currentAudio.length()-4);
					if(properties.containsKey(name+":start")) {
						startOffset=Float.parseFloat(properties.getProperty(name+":start"));
						startOffset*=reader.getFormat().getFrameRate();
						startOffset*=reader.getFormat().getFrameSize();
					}
					if(properties.containsKey(name+":stop")) {
						endOffset=Float.parseFloat(properties.getProperty(name+":stop"));
						endOffset*=reader.getFormat().getFrameRate();
						endOffset*=reader.getFormat().getFrameSize();
					}
					if(line.isControlSupported(FloatControl.Type.MASTER_GAIN))
						volume=(FloatControl)line.getControl(FloatControl.Type.MASTER_GAIN);
					else if(line.isControlSupported(FloatControl.Type.VOLUME))
						volume=(FloatControl)line.getControl(FloatControl.Type.VOLUME);
					// The track starts silent so that MusicChanger's fade-in begins from the
					// minimum.
					volume.setValue(volume.getMinimum());
					byte[] data=reader.readAllBytes();
					reader.close();
					// Each new track wakes MusicChanger, which waits for its volume before fading in.
					if(notifyRequired) {
						synchronized(musicChanger) {
							opened=true;
							musicChanger.notify();
							notifyRequired=false;
						}
					}
					// The first pass plays from the very start to endOffset; later passes repeat
					// only startOffset to endOffset, so an intro plays once. changed is checked
					// once per pass.
					line.write(data,0,(int)endOffset);
					while(!changed) {
							line.write(data,(int)startOffset,(int)(endOffset-startOffset));
					}
					line.close();
					// Set after closing so that the next track wakes MusicChanger again.
					notifyRequired=true;
				} else {
					// With no track yet, the player sleeps on its own monitor until MusicChanger's
					// first request notifies it. The null check under the lock skips the wait if a
					// name was set before it.
					synchronized(player) {
						if(currentAudio==null)
							player.wait();
						notifyRequired=true;
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void play(final String music) {
		// A request for the track already playing is ignored.
		if(music.equals(currentAudio)) return;
		// A request made within 2.5 s of the last accepted one is retried on a new thread once the
		// gap has passed. A call 1 s later sleeps 1.5 s, then passes through this check again.
		if(System.currentTimeMillis()-lastChange<2500) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(2500-(System.currentTimeMillis()-lastChange));
					} catch (InterruptedException e) {}
					play(music);
				}
			}).start();
			return;
		}
		// The name is set before MusicChanger is woken, so the player reads the new name when it
		// reopens the line.
		currentAudio=music;
		synchronized(musicChanger) {
			requested=true;
			musicChanger.notify();
		}
		lastChange=System.currentTimeMillis();
	}
	
	private static class MusicChanger extends Thread {
		
		private MusicChanger(String name) {
			super(name);
		}

		/**
		 * Waits until the player has opened a track and set its volume.
		 */
		private synchronized void waitUntilOpened() {
			try {
				while(!opened)
					this.wait();
				// The flag is cleared after use, so the next change waits for the next opened
				// track.
				opened=false;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void run() {
			float step;
			float volumeFade;
			while(true) {
				synchronized(this) {
					try {
						while(!requested)
							this.wait();
						requested=false;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				changed=true;
				if(volume!=null) {
					// The step is a tenth of the range scaled by volumeLevel/10; a range of 80 at
					// level 5 gives 80/10*5/10 = 4 per step.
					step=(volume.getMaximum()-volume.getMinimum())/10f*volumeLevel/10f;
					volumeFade=volume.getValue()-step;
					for(int i=0;i<10;i++) {
						volume.setValue(Math.round(volumeFade));
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						volumeFade-=step;
					}
					volume.setValue(volume.getMinimum());
					// Drops audio still queued on the line, so the old track does not go on
					// playing after the fade.
					line.flush();
					// Waits until the player has opened the new track and set its volume to the
					// minimum, so that the fade-in below is not undone.
					waitUntilOpened();
				} else {
					// A null volume means no track has been opened yet, so the player is woken
					// from its wait. The step is computed only after the open, because the player
					// sets volume.
					synchronized(player) {
						player.notify();
					}
					waitUntilOpened();
					step=(volume.getMaximum()-volume.getMinimum())/10f*volumeLevel/10f;
				}
				// The fade-in starts at the midpoint of the range, and ten steps later ends at
				// midpoint + range*level/10, the same gain setVolume sets. At level 0 the step is
				// 0 and the volume stays at the minimum.
				if(volumeLevel==0)
					volume.setValue(volume.getMinimum());
				else
					volume.setValue(volume.getMinimum()+(volume.getMaximum()-volume.getMinimum())/2f);
				volumeFade=volume.getValue()+step;
				for(int i=0;i<10;i++) {
					volume.setValue(Math.round(volumeFade));
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					volumeFade+=step;
				}	
			}
		}
	}

	private static class SoundPlayer extends Thread {
		
		private SoundPlayer(String name) {
			super(name);
			// The queue is created here, so playSound needs an AudioControl constructed first.
			// Synchronized, as the game's threads add to it while this thread takes from it.
			sounds=Collections.synchronizedList(new ArrayList<String>());
		}

		@Override
		public void run() {
			Clip clip;
			while(true) {
				if(soundEnabled) {
					// The head of the list is played first and then removed, so sounds play in
					// order, and a name that fails is still removed. Names added while sound is
					// disabled wait in the list.
					while(!sounds.isEmpty()) {
						try {
							clip=AudioSystem.getClip();
							clip.open(AudioSystem.getAudioInputStream(new BufferedInputStream(this.getClass().getResource("sound/"+sounds.get(0)).openStream())));
							// A clip left open keeps its line, and once too many are open no new clip can be had.
							clip.addLineListener(event -> { if(event.getType()==LineEvent.Type.STOP) event.getLine().close(); });
							clip.start();
						} catch (Exception e) {
							e.printStackTrace();
						}
						sounds.remove(0);
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	public static void playSound(String name) {
		// Only queues the name; the sound thread starts it within about 100 ms.
		sounds.add(name);
	}
	
	/**
	 * Applies at once: 0 gives the minimum, and any other level gives the midpoint plus level
	 * tenths of the range. The stored level also sets the step of the next fade.
	 */
	public static void setVolume(int volume) {
		AudioControl.volumeLevel=volume;
		if(AudioControl.volume!=null) {
			if(volume==0)
				AudioControl.volume.setValue(AudioControl.volume.getMinimum());
			else
				AudioControl.volume.setValue(AudioControl.volume.getMinimum()+(AudioControl.volume.getMaximum()-AudioControl.volume.getMinimum())/2f+((AudioControl.volume.getMaximum()-AudioControl.volume.getMinimum())/10f*volume));
		}
	}
	
	public static void setSoundEnabled(boolean enabled) {
		AudioControl.soundEnabled=enabled;
	}
	
	public static boolean isSoundEnabled() {
		return soundEnabled;
	}
	
	public static int getVolume() {
		return volumeLevel;
	}
	
	public static String currentMusic() {
		return currentAudio;
	}
}
