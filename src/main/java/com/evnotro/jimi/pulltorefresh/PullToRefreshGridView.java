/*
 * Puts a grid inside the pull-to-refresh container by overriding createRefreshableView, which
 * builds an InternalGridView holding a reference to this container and gives it the R.id.gridview
 * id. Context-menu info for the container is taken from that grid.
 */
package com.evnotro.jimi.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.GridView;

import com.evnotro.jimi.R;

public class PullToRefreshGridView extends PullToRefreshBase
{
    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo()
    {
        // The cast relies on createRefreshableView having built an InternalGridView.
        return ((InternalGridView)getRefreshableView()).getContextMenuInfo();
    }

	public PullToRefreshGridView(Context context, PullToRefreshAttrs attibutes)
	{
		super(context, attibutes);
	}

	public PullToRefreshGridView(Context context)
	{
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/* (non-Javadoc)
	 * @see com.evnotro.jimi.pulltorefresh.PullToRefreshBase#createRefreshableView(android.content.Context, android.util.AttributeSet)
	 */
	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs)
	{
		return createGridView(context, attrs);
	}

	protected final GridView createGridView(Context context, AttributeSet attrs)
	{
		final GridView gv;

		gv = new InternalGridView(this, context, attrs);

		gv.setId(R.id.gridview);
		return gv;
	}
}
