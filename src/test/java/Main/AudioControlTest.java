package Main;

import javax.sound.sampled.FloatControl;

import org.junit.jupiter.api.Test;

class AudioControlTest {

	@Test
	void musicAskedForAtOnceAfterTheStartFadesIn() throws Exception {
		new AudioControl();
		AudioControl.setVolume(4);
		AudioControl.play("theme.wav");
		// Level 4 of a -80..6 gain range ends at about -2.6.
		Play.waitFor(() -> ((FloatControl) Play.field(AudioControl.class, "volume", null)).getValue() > -10);
	}
}
