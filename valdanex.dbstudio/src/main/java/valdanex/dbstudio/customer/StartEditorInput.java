package valdanex.dbstudio.customer;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

import valdanex.dbstudio.resources.Resources;

/**
 * Input of the start page editor. All instances are equal, so opening the start page again
 * brings up the open one instead of a second editor.
 */
public class StartEditorInput implements IEditorInput
{
	@Override
	public boolean exists()
	{
		// false keeps the start page out of the most recently used editors list.
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor()
	{
		return Resources.getImageDescriptor("icons/dbstudio_16.png");
	}

	@Override
	public String getName()
	{
		return "Start Page";
	}

	@Override
	public IPersistableElement getPersistable()
	{
		// Without a persistable element the start page is not restored on restart.
		return null;
	}

	@Override
	public String getToolTipText()
	{
		return "Start Page";
	}

	@Override
	public <T> T getAdapter(Class<T> adapter)
	{
		return null;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof StartEditorInput;
	}

	@Override
	public int hashCode()
	{
		// One hash for all instances, matching equals.
		return StartEditorInput.class.hashCode();
	}
}
