/*
 * Lists the races of a group. Each row shows the address from r.parada, optional text from
 * armarInfo(), the orden_grupo number and a colored state badge. A tap on a row that is itself a
 * group opens that group. A tap on a single race shows the row's spinner and asks the server for
 * the active race with that id; a reply with a positive id makes it FTracker's race and opens the
 * process screen.
 */
package com.dradalin.driver.adapters;

import acs.Text;
import acs.utils.Acs;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradalin.driver.R;
import com.dradalin.driver.activities.Base;
import com.dradalin.driver.activities.VGrupo;
import com.dradalin.driver.activities.VProcess;
import com.dradalin.driver.controllers.Api;
import com.dradalin.driver.functions.FTracker;
import com.dradalin.driver.listeners.LL;
import com.dradalin.driver.models.Race;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetTextI18n")
public class AGrupoCarrera extends RecyclerView.Adapter<AGrupoCarrera.ViewHolder> {

    private List<Race> items = new ArrayList<>();

    private Base ctx;

    public AGrupoCarrera( Base ctx ) { this.ctx = ctx; }

    /**
     * The list is kept by reference and every row is redrawn.
     */
    public void setItems( List<Race> items )
    {
        this.items = items;

        notifyDataSetChanged();
    }

    public int getItemCount() { return items.size(); }

    public void onBindViewHolder( @NonNull ViewHolder holder, int i )
    {
        holder.setup( items.get( i ) );
    }

    @NonNull
    public ViewHolder onCreateViewHolder( @NonNull ViewGroup viewGroup, int i )
    {
        return new ViewHolder( LayoutInflater.from( viewGroup.getContext() ).inflate( R.layout.r_grupo_carrera, viewGroup, false ) );
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.dst) TextView _dst;
        @BindView(R.id.info) TextView _info;

        @BindView(R.id.orden) Text   _orden;
        @BindView(R.id.state) Text   _state;

        @BindView(R.id.cont) View    _cont;
        @BindView(R.id.loading) View _loading;

        public ViewHolder( @NonNull View v )
        {
            super( v );
            ButterKnife.bind( this, v );
        }

        void setup( Race r )
        {
            String info = r.armarInfo();

            _dst.setText( r.parada.direccion );

            // Both branches set visibility because rows are recycled: a row hidden for a race
            // without info must be shown again for the next race that has it.
            if ( Acs.isEmpty( info ) ) { _info.setVisibility( View.GONE ); }
            else { _info.setVisibility( View.VISIBLE );
                   _info.setText( info ); }

            _orden.setText( String.valueOf( r.orden_grupo ) );

            _state.setText( r.state_human.name );
            // parseColor throws IllegalArgumentException on a color string it cannot read, and the
            // exception propagates out of the bind.
            _state.setBgColor( Color.parseColor( r.state_human.color ) );
        }

        @OnClick(R.id.cont)
        void __cont()
        {
            // A tap while the position is unknown (a data-set change still pending) is ignored.
            int position = getAdapterPosition();
            if ( position == RecyclerView.NO_POSITION ) return;
            Race r = items.get( position );

            if ( r.es_grupo )
            {
                VGrupo.open( ctx, r.getId() );

            } else
            {
                // The spinner stays on until the server answers. A reply with an id of zero or
                // less is routed to onError, which only hides the spinner, so the tap then has no
                // further visible effect.
                _loading.setVisibility( View.VISIBLE );

                Api.ins( ctx ).carreraActiva( r.getId(), new LL<Race>()
                {
                    public void onSuccess( Race carrera )
                    {
                        if ( carrera.getId() > 0 )
                        {
                            _loading.setVisibility( View.GONE );
                            // FTracker receives the id from the server's reply, not the tapped
                            // row's id.
                            FTracker.initRace( ctx, carrera.getId() );
                            VProcess.open( ctx );
                        } else { onError(); }
                    }

                    public void onError() { _loading.setVisibility( View.GONE ); }
                } );
            }
        }
    }
}
