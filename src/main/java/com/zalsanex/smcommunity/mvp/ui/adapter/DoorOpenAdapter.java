/*
 * Shows door locks in a RecyclerView, along with the progress of an open attempt for each one.
 * Each entity's open-result string drives its row: "openbefore" shows the open prompt, "openning"
 * a rotating progress view, and "openSuccess" and "openFailed" a result view. When a row is bound
 * in either final state, its holder posts a five-second runnable. That runnable sets the entity
 * back to "openbefore" and redraws the row while the row still shows that entity. The progress
 * view's timeout callback shows the failed state, and row clicks pass the entity and position to
 * an OnItemClickListener.
 */
package com.zalsanex.smcommunity.mvp.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.model.DoorLockEntity;
import com.zalsanex.smcommunity.mview.OpenDoorResultView;
import com.zalsanex.smcommunity.mview.OpenningDoorView;
import com.zalsanex.smcommunity.mview.alertdialog.OnItemClickListener;
import com.zalsanex.smcommunity.mvp.ui.activity.SmartOpenDoorActivity;
import com.zalsanex.smcommunity.utils.StringUtils;

import java.util.List;

public class DoorOpenAdapter extends RecyclerView.Adapter<DoorOpenAdapter.MyViewHolder> {
    private Context context;
    public List<DoorLockEntity> mDatas;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Holds the holder created last; each call to onCreateViewHolder overwrites it.
     */
    public MyViewHolder holder;

    public DoorOpenAdapter(Context context, List<DoorLockEntity> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        holder = new MyViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.adapter_item_door_lock, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.setData(mDatas.get(position));
        holder.setEvent(mDatas.get(position),position);
        // Only the two final states schedule the reset; rows bound as "openning" or "openbefore"
        // post nothing.
        if (!StringUtils.isEmpty(mDatas.get(position).getOpenResult())){
            if ((mDatas.get(position).getOpenResult().equals("openSuccess")||mDatas.get(position).getOpenResult().equals("openFailed"))){
                holder.postDelay();
            }
        }


    }

    @Override
    public int getItemCount() {
        if (mDatas == null) return 0;
        return mDatas.size();
    }

    /**
     * Registers itself as the timeout callback of its OpenningDoorView in the constructor.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements OpenningDoorView.OnTimeFinishInterface {
        TextView tv_item, tv_open_activon, tv_door_state;
        ImageView iv_door_view;
        RelativeLayout rl_open_door_item;
        OpenDoorResultView  openDoorResultView;
        OpenningDoorView openningDoorView;
        /**
         * data and doorLockEntity both hold the entity last passed to setData; resetEntity records
         * which entity the current runnable resets.
         */
        DoorLockEntity data;
        DoorLockEntity doorLockEntity;
        DoorLockEntity resetEntity;
        Handler handler;
        Runnable runnable;


        public MyViewHolder(View itemView) {
            super(itemView);
            tv_item = itemView.findViewById(R.id.tv_door_name);
            rl_open_door_item=itemView.findViewById(R.id.rl_open_door_item);
            iv_door_view=itemView.findViewById(R.id.iv_door_view);
            tv_door_state=itemView.findViewById(R.id.tv_door_state);
            tv_open_activon=itemView.findViewById(R.id.tv_open_activon);
            openDoorResultView=itemView.findViewById(R.id.odr_open_result);
            openningDoorView=itemView.findViewById(R.id.od_openning);
            openningDoorView.setOnTimeFinishInterface(this);
            // A Handler created without a Looper binds to the creating thread's Looper. Holders
            // are made in onCreateViewHolder, so the delayed runnables run on that thread.
            handler=new Handler();
        }
        public void postDelay(){
            // One runnable per door shown. It resets the entity the holder showed when it was
            // posted, and redraws the holder only while it still shows that entity; a holder
            // rebound to another door leaves the earlier runnable to reset its own door.
            if (runnable==null||resetEntity!=doorLockEntity){
                  // The runnable closes over this local copy, so a later setData that changes
                  // doorLockEntity does not change which entity gets reset.
                  final DoorLockEntity entity = doorLockEntity;
                  resetEntity = entity;
                  runnable=new Runnable() {
                      @Override
                      public void run() {
                            // Writes to the entity object taken from mDatas, so the reset persists
                            // in the list and survives later rebinds. A door being opened again
                            // keeps its state.
                            if (!"openning".equals(entity.getOpenResult())) {
                                entity.setOpenResult("openbefore");
                                if (doorLockEntity == entity) {
                                    setData(entity);
                                }
                            }
                      }
                  };


            }
            // Removing before posting restarts the timer for the same door. A second bind 3 s
            // after the first cancels the pending run, so the reset comes 8 s after the first
            // bind.
            if (handler!=null){
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable,5000);
            }
        }
        /**
         * The open result must not be null, since equals is called on it. The door icon is set to
         * closed first and changed only on success.
         */
        public void setData(DoorLockEntity data) {
               doorLockEntity=data;
               this.data=data;
              tv_item.setText(data.getName());
              iv_door_view.setImageResource(R.mipmap.icon_doorlist_close);
              String rusule=data.getOpenResult();
                  if (rusule.equals("openSuccess")){
                      iv_door_view.setImageResource(R.mipmap.icon_doorlist_open);
                      openDoorResultView.setVisibility(View.VISIBLE);
                      tv_open_activon.setVisibility(View.GONE);
                      openningDoorView.setVisibility(View.GONE);
                      tv_door_state.setText("状态:门已开启");
                      // When the entity has an authorized number, the success view receives the
                      // static number held by SmartOpenDoorActivity, not the entity's own value;
                      // otherwise it receives null.
                      if (data.getAutuorizedNumber() != null) {
                          openDoorResultView.setData(SmartOpenDoorActivity.authorizedNumberMain, "openSuccess");
                      } else {
                          openDoorResultView.setData(null, "openSuccess");
                      }
                      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_open_door_item.getLayoutParams();
                      // Converts 90 dp to pixels for the screen density; at density 2.0 the row
                      // becomes 180 px high.
                      layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                              90, context.getResources().getDisplayMetrics());
                      rl_open_door_item.setLayoutParams(layoutParams);
                      openningDoorView.stopeRotae();
                  }else if(rusule.equals("openFailed")){//开门失败
                       openFailed();

                  }else if(rusule.equals("openning")){//开门中
                      openDoorResultView.setVisibility(View.GONE);
                      tv_open_activon.setVisibility(View.GONE);
                      openningDoorView.setVisibility(View.VISIBLE);
                      openningDoorView.startRotate();

                  }else if(rusule.equals("openbefore")){//开门前
                      openDoorResultView.setVisibility(View.GONE);
                      openningDoorView.setVisibility(View.GONE);
                      openningDoorView.stopeRotae();
                      tv_door_state.setText("状态:门已关闭");
                      tv_open_activon.setVisibility(View.VISIBLE);
                      tv_open_activon.setText("点击开启");
                    }
            if (StringUtils.isEmpty(rusule)){
            }

        }

        /**
         * Passes the entity's own authorized number with "failed", and stops any rotation started
         * by the "openning" state.
         */
        private void openFailed() {
            openDoorResultView.setVisibility(View.VISIBLE);
            tv_open_activon.setVisibility(View.GONE);
            openningDoorView.setVisibility(View.GONE);
            tv_door_state.setText("状态:门已关闭");
            openDoorResultView.setData(data.getAutuorizedNumber(),"failed");
            openningDoorView.stopeRotae();
        }

        /**
         * Called by OpenningDoorView when its timer ends. It changes only what is on screen, not
         * the entity's open result, so the next bind redraws from the stored value.
         */
        @Override
        public void timeFinishError() {
            openFailed();
        }

        /**
         * A new listener is attached on every bind, capturing this bind's entity and position.
         */
        public void setEvent(final DoorLockEntity data, final int position) {
            rl_open_door_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(data, position);
                    }
                }
            });
        }
    }
}
