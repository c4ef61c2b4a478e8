/*
 * Launches the installer file named by the given Version and then closes the workbench. The setup
 * path is resolved against the base directory, and it is launched only if it is an existing file
 * inside that directory.
 */
package valdanex.dbstudio.actions;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

import valdanex.dbstudio.Files;
import valdanex.dbstudio.Logger;
import valdanex.dbstudio.customer.Version;

public class RunInstaller extends Action {
    
    private Version version;
    
    public RunInstaller(Version version) {
        this.setText("Run Installer");
        this.version = version;
    }
    
    @Override
    public void run() {
        Logger.debug("Run Installer...");
        try {
            File baseDir = new File(Files.BASE_DIR).getCanonicalFile();
            File setupFile = new File(baseDir, version.getSetupFile()).getCanonicalFile();
            String basePath = baseDir.getPath();
            // The trailing separator makes the prefix test match whole directory names, so a base
            // of "/app/" is not a prefix of "/app2/setup".
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            // A setup file given as "../setup" resolves outside the base and is refused here, and
            // so is a missing file. In either case the exception is printed and the workbench
            // stays open.
            if (!setupFile.getPath().startsWith(basePath) || !setupFile.isFile()) {
                throw new IOException("Setup file not found in " + baseDir.getPath());
            }
            String path = setupFile.getPath();
            // The workbench is closed only after exec has started the installer process without
            // throwing.
            Runtime.getRuntime().exec(new String[] { path });
            PlatformUI.getWorkbench().close();
        
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
