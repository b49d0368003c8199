/*
 * Lists the driver's active races, one row each. The adapter holds the list and the hosting Base
 * activity, which it uses for colors and navigation. Group rows show only "Grupo" with the id in
 * pink. Single races show origin, destination and a time label whose color warns when a scheduled
 * start is near. Every row has a colored state badge, and a tap opens the group screen or makes
 * the race FTracker's race and opens the process screen.
 */
package com.dradalin.driver.adapters;

import acs.Text;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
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
import com.dradalin.driver.functions.FTracker;
import com.dradalin.driver.models.Race;
import com.dradalin.driver.utils.UDate;
import com.dradalin.driver.utils.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

@SuppressLint("SetTextI18n")
public class AActiveRace extends RecyclerView.Adapter<AActiveRace.ViewHolder> {

    private List<Race> items = new ArrayList<>();

    private Base ctx;

    public AActiveRace(Base ctx) {
        this.ctx = ctx;
    }

    /**
     * The given list is kept by reference, not copied, and every row is rebound. If the caller's
     * list changes later without another call, the rows fall out of step.
     */
    public void setItems(List<Race> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        holder.setup(items.get(i));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.r_active_race, viewGroup, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.time) TextView _time;

        @BindView(R.id.org) TextView  _org;
        @BindView(R.id.dst) TextView  _dst;
        @BindView(R.id.direcciones) View  _direcciones;

        @BindView(R.id.state) Text    _state;

        @BindView(R.id.cont) View     _cont;
        @BindView(R.id.loading) View  _loading;

        public ViewHolder(@NonNull View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        void setup(Race r) {
            String time;
            // Group rows hide the address block and never assign time, so only the single-race
            // branch formats a date.
            if (r.es_grupo) {
                _direcciones.setVisibility(View.GONE);
                _time.setText("Grupo " + r.getId());
                _time.setTextColor(ContextCompat.getColor(ctx, R.color.pink));
            } else {
                if (r.isProgramado()) {
                    Date date = new Date(r.getFecha_programado());
                    time = UDate.format(date, "EEEE, dd/MM hh:mm a");
                    // The difference is truncated to whole minutes. More than 30 gives the primary
                    // color; 30 or fewer, including a start already past (negative), gives pink.
                    // For example, 45 minutes ahead is primary, while 30 minutes 59 seconds ahead
                    // truncates to 30 and is pink.
                    long dif = date.getTime() - new Date().getTime();
                    if (TimeUnit.MILLISECONDS.toMinutes(dif) > 30) {
                        _time.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
                    } else {
                        _time.setTextColor(ContextCompat.getColor(ctx, R.color.pink));
                    }
                } else {
                    time = "Servicio inmediato";
                    _time.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
                }

                _direcciones.setVisibility(View.VISIBLE);
                _org.setText(r.getOrigen().getAddress());
                _dst.setText(r.getDestino().getAddress());

                _time.setText(Util.capitalize(time));
            }
            _state.setText(r.state_human.name);
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, such
            // as one not in #RRGGBB form, and that exception propagates out of onBindViewHolder.
            _state.setBgColor(Color.parseColor(r.state_human.color));
        }

        @OnClick(R.id.cont)
        void __cont() {
            // The position is read at click time, so the race matches the row as it is currently
            // bound. A tap while it is unknown (a data-set change still pending) is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            Race r = items.get(position);

            if (r.es_grupo) {
                VGrupo.open(ctx, r.getId());
            } else {
                // The tapped single race is set as FTracker's race before the process screen
                // opens, so that screen starts with it.
                FTracker.initRace(ctx, r.getId());
                VProcess.open(ctx);
            }
        }
    }
}
