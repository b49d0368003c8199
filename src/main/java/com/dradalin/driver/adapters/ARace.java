/*
 * Lists races, each row showing origin and destination addresses, the finish date formatted by
 * UDate, and the total cost. The currency for the cost comes from the host activity's settings.
 * Replacing the list redraws every row.
 */
package com.dradalin.driver.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradalin.driver.R;
import com.dradalin.driver.activities.Base;
import com.dradalin.driver.models.Race;
import com.dradalin.driver.utils.UDate;
import com.dradalin.driver.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class ARace extends RecyclerView.Adapter<ARace.ViewHolder>
{

    private List<Race> items = new ArrayList<>();

    private Base ctx;

    public ARace( Base ctx )
    {
        this.ctx = ctx;
    }

    /**
     * The list is stored by reference, all rows are rebound, and the new count is then logged
     * under the tag "ACS".
     */
    public void setItems( List<Race> items )
    {
        this.items = items;

        notifyDataSetChanged();

        Log.i( "ACS", "total items: " + items.size() );
    }

    public int getItemCount() { return items.size(); }

    public void onBindViewHolder( @NonNull ViewHolder holder, int i )
    {
        holder.setup( items.get( i ) );
    }

    @NonNull
    public ViewHolder onCreateViewHolder( @NonNull ViewGroup viewGroup, int i )
    {
        return new ViewHolder( LayoutInflater.from( viewGroup.getContext() ).inflate( R.layout.r_race, viewGroup, false ) );
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.org)    TextView _org;
        @BindView(R.id.dst)    TextView _dst;
        @BindView(R.id.date)   TextView _date;
        @BindView(R.id.total)  TextView _total;

        public ViewHolder( @NonNull View v )
        {
            super( v );
            ButterKnife.bind( this, v );
        }

        void setup( Race r )
        {
            _org.setText( r.getOrigen().getAddress() );
            _dst.setText( r.getDestino().getAddress() );

            _date.setText( UDate.parseFormatDatetime( r.getFecha_finalizado() ) );

            // The currency is read from ctx.stg on each bind, so the Base activity must have its
            // settings loaded before rows appear.
            _total.setText( Util.getCoin( ctx.stg.moneda, r.costo_total ) );
        }

        @OnClick(R.id.cont)
        void __cont()
        {
        }
    }
}
