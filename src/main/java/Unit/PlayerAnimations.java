/*
 * Four plain animation states with no fields or behaviour.
 */
package Unit;

public enum PlayerAnimations {
	IDLE, RUNNING, JUMPING, DYING
}
