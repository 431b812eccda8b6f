package Main;

import javax.swing.KeyStroke;

/**
 * The program that Play.launch runs in a new process. An argument "call:Class#method" runs that
 * static method of a test instead of pressing a key.
 */
public class Launch {
	public static void main(String[] keys) throws Exception {
		Play.start(java.nio.file.Path.of(System.getProperty("user.home")));
		for (String key : keys) {
			Thread.sleep(300);
			System.out.println(key);
			System.out.flush();
			if (key.startsWith("call:")) {
				java.lang.reflect.Method method = Class.forName(key.substring(5).split("#")[0]).getDeclaredMethod(key.split("#")[1]);
				method.setAccessible(true);
				method.invoke(null);
			} else {
				Play.key(KeyStroke.getKeyStroke(key).getKeyCode());
			}
		}
	}
}
