import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;

/**
 * Does the user's part for Image2vrml: once its file dialog shows, picks the image given as
 * argument, or cancels the dialog when there is none; then Image2vrml goes on as it does for a user.
 */
public class PickImage {
    public static void main(String[] args) throws Exception {
        Thread main = Thread.currentThread();
        Thread user = new Thread(() -> {
            try {
                FileDialog dialog = null;
                // The dialog is looked for every 200 ms until Image2vrml shows it.
                while (dialog == null) {
                    Thread.sleep(200);
                    for (Window window : Window.getWindows()) {
                        if (window instanceof FileDialog && window.isShowing()) {
                            dialog = (FileDialog) window;
                        }
                    }
                }
                // Dialog.show loses a hide that comes before its modal wait has begun.
                while (!Arrays.stream(main.getStackTrace())
                        .anyMatch(frame -> frame.getClassName().equals("java.awt.WaitDispatchSupport"))) {
                    Thread.sleep(50);
                }
                FileDialog shown = dialog;
                // The dialog is changed on the event dispatch thread, and the wait holds until
                // that is done.
                EventQueue.invokeAndWait(() -> {
                    if (args.length > 0) {
                        File image = new File(args[0]);
                        // The directory is set with a trailing separator, and the file is set by
                        // name alone.
                        shown.setDirectory(image.getParent() + File.separator);
                        shown.setFile(image.getName());
                    }
                    // Hiding the dialog ends it. With a file set it reads as a pick; without one,
                    // as a cancel.
                    shown.setVisible(false);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // A daemon thread never keeps the JVM alive once Image2vrml's main has returned.
        user.setDaemon(true);
        user.start();
        // Image2vrml runs on the main thread, whose stack the user thread watches for the modal
        // wait.
        Image2vrml.main(new String[0]);
    }
}
