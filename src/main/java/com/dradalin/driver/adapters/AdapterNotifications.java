/*
 * Shows messages as cards with title, content and date, and reports a tap on a card to the single
 * LMessage callback set through onItemClick(). Unlike the race adapters, it keeps its own list and
 * copies the given items into it. Later changes to the caller's list therefore do not reach the
 * rows until setItems runs again.
 */
package com.dradalin.driver.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradalin.driver.R;
import com.dradalin.driver.listeners.LMessage;
import com.dradalin.driver.models.Message;

import java.util.ArrayList;
import java.util.List;

public class AdapterNotifications extends RecyclerView.Adapter<AdapterNotifications.ViewHolder>
{
    private Context        ctx;
    private LMessage       mCallback;

    private List<Message>  mItems;

    public AdapterNotifications( Context ctx )
    {
        this.ctx = ctx;

        this.mItems= new ArrayList<>();
    }

    public void setItems( List<Message> items )
    {
        // Clearing first replaces the old contents. The internal list object itself never changes,
        // so getItemCount always has a list to size.
        this.mItems.clear();
        this.mItems.addAll( items );

        notifyDataSetChanged();
    }

    public void onItemClick( LMessage callback )
    {
        mCallback = callback;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        protected View     card;
        protected TextView title;
        protected TextView content;
        protected TextView date;

        public ViewHolder( View v )
        {
            super( v );
            card   = v.findViewById( R.id.card );
            title  = v.findViewById( R.id.title);
            content  = v.findViewById( R.id.content );
            date   = v.findViewById( R.id.date);
        }
    }

    @Override
    public int getItemCount() { return mItems.size(); }

    @Override
    public void onBindViewHolder( ViewHolder holder, int position )
    {
        // A recycled card gets a fresh listener on each bind, and that listener holds this final
        // item, so a tap reports the message the card currently shows.
        final Message item = mItems.get( position );

        holder.title.setText( item.getTitle() );
        holder.content.setText( item.getContent());
        holder.date.setText( item.getDate() );

        holder.card.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View view )
            {
                // With no callback set, taps do nothing. The field is read at click time, so a
                // callback set after binding still receives taps.
                if ( mCallback != null ) { mCallback.onMessage( item ); }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup viewGroup, int i )
    {
        View v = LayoutInflater.from( viewGroup.getContext() )
                .inflate( R.layout.row_notifications, viewGroup, false );

        return new ViewHolder( v );
    }
}
