/*
 * Binds AutoMobileService entries to grid cells with a name and an image. On a tap it builds a
 * BookService and opens MyVehiclesActivity with it. Each bind sizes the cell from the screen width
 * captured in the constructor and loads the image from the base URL plus the service's image path.
 * The click handler fills the booking's id, name and estimated cost only for a service without
 * sub-services. It always attaches the whole service, and it starts the vehicle screen only for
 * the three service types it checks.
 */
package com.selbebex.automobile.portal.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.framework.utils.Utils;
import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.activity.MyVehiclesActivity;
import com.selbebex.automobile.portal.manager.ImageLoader;
import com.selbebex.automobile.portal.modal.AutoMobileService;
import com.selbebex.automobile.portal.modal.BookService;

import java.util.List;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder> {

    private Activity activity;
    private List<AutoMobileService> serviceList;
    private String IMAGE_ENDPOINT_URL;
    private ImageLoader imageLoader;
    private int height;
    private int width;

    public ServiceAdapter(Activity activity, List<AutoMobileService> serviceList) {
        this.activity = activity;
        this.serviceList = serviceList;
        IMAGE_ENDPOINT_URL = Utils.getBaseImageUrl(activity);
        imageLoader = new ImageLoader(activity, R.drawable.loading_image, R.drawable.noimage);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_layout_service, parent, false);
        ServiceViewHolder viewHolder = new ServiceViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder holder, int position) {
        final AutoMobileService service = serviceList.get(position);
        // The local height is declared before the local width, so width here still means the
        // field; on a 1080 px screen this gives 317 (1080 / 3.4, truncated).
        Double height = width / 3.4;
        // This local shadows the field, so the field is reached through this.width; on a 1080 px
        // screen the cell becomes 532 wide (1080 / 2.03, truncated).
        Double width = this.width / 2.03;
        holder.serviceLayout.getLayoutParams().width = width.intValue();
        holder.serviceLayout.getLayoutParams().height = height.intValue();
        holder.serviceName.setText(service.getServiceName());
        if (service.getServiceImage() != null) {
            String imgURL = IMAGE_ENDPOINT_URL + service.getServiceImage();
            imageLoader.displayImage(imgURL, holder.serviceIcon);
        } else {
            holder.serviceIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.noimage));
        }

        holder.serviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BookService bookService = new BookService();
                // With a null or empty sub-service list, the service's own id (as a String), name
                // and cost are copied; otherwise these fields stay unset and only the service
                // object is attached below.
                if (service.getSubServiceList() == null || (service.getSubServiceList() != null && service.getSubServiceList().size() == 0)) {
                    bookService.setServiceId(String.valueOf(service.getServiceId()));
                    bookService.setServiceName(service.getServiceName());
                    bookService.setEstimatedCost(service.getServiceCost());
                }
                bookService.setService(service);
                // The types "Service", "Enquiry" and "InstanceService" all launch the same screen
                // with the same extra; any other type, or the same word in a different case, makes
                // the tap do nothing.
                if (service.getServiceType().equals("Service")) {
                    Intent appointmentIntent = new Intent(activity, MyVehiclesActivity.class);
                    // BookService goes in as a Serializable or Parcelable extra under the key
                    // "book_Service_extra", which MyVehiclesActivity has to read with the same
                    // key.
                    appointmentIntent.putExtra("book_Service_extra", bookService);
                    activity.startActivity(appointmentIntent);
                } else if (service.getServiceType().equals("Enquiry")) {
                    Intent appointmentIntent = new Intent(activity, MyVehiclesActivity.class);
                    appointmentIntent.putExtra("book_Service_extra", bookService);
                    activity.startActivity(appointmentIntent);
                } else if (service.getServiceType().equals("InstanceService")) {
                    Intent appointmentIntent = new Intent(activity, MyVehiclesActivity.class);
                    appointmentIntent.putExtra("book_Service_extra", bookService);
                    activity.startActivity(appointmentIntent);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return serviceList.size();
    }

    /**
     * Caches the cell's views, found once at inflation.
     */
    public class ServiceViewHolder extends RecyclerView.ViewHolder {

        private ImageView serviceIcon;
        private TextView serviceName;
        private LinearLayout serviceLayout;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            serviceIcon = (ImageView) itemView.findViewById(R.id.serviceIcon);
            serviceName = (TextView) itemView.findViewById(R.id.serviceName);
            serviceLayout = (LinearLayout) itemView.findViewById(R.id.serviceLayout);
        }
    }
}
