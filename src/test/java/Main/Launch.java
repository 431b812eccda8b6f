package Main;

import javax.swing.KeyStroke;

/** The program that Play.launch runs in a new process. */
public class Launch {
	public static void main(String[] keys) throws Exception {
		Play.start(java.nio.file.Path.of(System.getProperty("user.home")));
		for (String key : keys) {
			Thread.sleep(300);
			System.out.println(key);
			System.out.flush();
			Play.key(KeyStroke.getKeyStroke(key).getKeyCode());
		}
	}
}
