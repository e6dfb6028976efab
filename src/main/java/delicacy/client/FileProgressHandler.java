/*
 * Callback receiving each stored transfer state on every periodic sweep.
 */
package delicacy.client;

public interface FileProgressHandler {

    public void onProgressChanged(BaseFileInfo event);
}
