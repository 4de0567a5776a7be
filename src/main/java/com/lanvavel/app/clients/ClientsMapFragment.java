/*
 * Shows clients as markers on a map view, filled from a cursor loader that is started only once
 * the map is ready. With no single client, the rows pass through a distance filter when one is
 * set. With a single client, the camera centres on that client, or edit mode opens when the client
 * has no coordinates. In edit mode a fixed marker image and a Done button let the user pan the
 * map. Done takes the camera target as the client's new position, stores it in the databases and
 * change records, keeps it in newLatNLong, and repaints the map. The host activity is told about
 * mode changes and closing through OnClientsMapFragmentInteractionListener, and a selected client
 * id goes to the generic listener when the exit animation ends.
 */
package com.lanvavel.app.clients;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.prideza.core.visitmanager.Client;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.OnFragmentInteractionListener;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.room.database.TransactionRepository;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.core.visitmanager.VisitManager;
import com.lanvavel.app.model.FilterDistanceClient;
import com.lanvavel.app.model.FilterVisitedClient;
import com.lanvavel.app.sales.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClientsMapFragment extends Fragment implements Animation.AnimationListener {



    private static final String NEWLATNLONG = "newLatNLong";
    private static final String ARG_PARAM1 = "param1";

    private OnFragmentInteractionListener mListener;
    private Long clientFiltered = null;

    boolean selectionOnly;

    private View buttonDone;

    ClientsCursorLoader clientsCursorLoader;

    GoogleMap googleMap;
    MapView mapView;
    private View ivNewPositionMarker;
    private OnClientsMapFragmentInteractionListener listener;
    private FilterDistanceClient distanceFilter;
    private FilterVisitedClient visitedFilter;
    private Loader<Cursor> loader;
    public Cursor data;
    private View view;
    private Activity activity;
    CoreDAO coreDAO;
    private long selectedClientId;
    private String routeId;


    /**
     * Stays null until Done saves a position; it then holds latitude at index 0 and longitude at
     * index 1, and it is kept across recreation through the saved instance state.
     */
    private double[] newLatNLong = null;

    public double[] getNewLatNLong() {
        return newLatNLong;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id =  item.getItemId();
        if(id==android.R.id.home){
            selectedClientId = -1;
            listener.onClientsMapFragmentInteraction(OnClientsMapFragmentInteractionListener.CLOSE_MAP,false);
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Maps the key built from marker title plus snippet to the client id, because the markers
     * themselves carry no id. Two clients with the same name and address share one key, and the
     * later one painted wins.
     */
    HashMap clientMarkerMap = new HashMap();

    public ClientsMapFragment() {
        // Required empty public constructor
    }

    /**
     * The id argument is stored only when it is non-null. onCreate reads a missing id as 0 and
     * maps that back to null, so newInstance(false, null) gives all-clients mode.
     */
    public static ClientsMapFragment newInstance(boolean selection, Long id) {
        Bundle args = new Bundle();
        args.putBoolean("SELECTION", selection);
        if (id!=null)
        args.putLong("param1", id.longValue());
        return getClientsMapFragment(args);
    }

    private static ClientsMapFragment getClientsMapFragment(Bundle args) {
        ClientsMapFragment clientsMapFragment = new ClientsMapFragment();
        clientsMapFragment.setArguments(args);
        return clientsMapFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The host must implement the map listener, or the cast throws. The generic listener is
        // optional and stays null if the host does not implement it.
        listener  = (OnClientsMapFragmentInteractionListener) this.activity;
        if (this.activity instanceof  OnFragmentInteractionListener){
            mListener = (OnFragmentInteractionListener) this.activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState!=null){
            newLatNLong = savedInstanceState.getDoubleArray(NEWLATNLONG);
        }
        if (getArguments()!=null){
            selectionOnly = getArguments().getBoolean("SELECTION");
            clientFiltered = getArguments().getLong(ARG_PARAM1);
            if (clientFiltered.longValue() == 0) {
                clientFiltered = null;
            }
            // The loader is only built and registered here. It is started in onMapReady, because
            // painting needs googleMap to be set.
            clientsCursorLoader =  new ClientsCursorLoader(getActivity(),null,null,clientFiltered);

            distanceFilter = clientsCursorLoader.checkDistanceFilter();
            loader = clientsCursorLoader.getCursorLoader(null);
            loader.registerListener(1, new Loader.OnLoadCompleteListener<Cursor>() {
                @Override
                public void onLoadComplete(Loader<Cursor> loader, Cursor newData) {
                    data = newData;
                    // The distance filter is wrapped around the cursor only in all-clients mode.
                    // In single-client mode the camera is positioned first, which may enter edit
                    // mode, and then the unfiltered row is painted.
                    if (distanceFilter!=null && clientFiltered==null){
                        ArrayList filters = new ArrayList<>();
                        filters.add(distanceFilter);
                        FilterCursorWrapper filterCursorWrapper = new FilterCursorWrapper(data,filters);
                        paintClients(filterCursorWrapper);
                    } else {
                        if (clientFiltered!=null) centerCameraInFilteredClient();
                        paintClients(data);
                    }
                }
            });

        }
        if(selectionOnly) setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_clients_map, container, false);
        mapView =  view.findViewById(R.id.mapView);
        // MapView needs its lifecycle calls forwarded from the fragment. It is resumed right away
        // here because the fragment's onResume forwards again later.
        mapView.onCreate(savedInstanceState);
        mapView.setClickable(true);
        mapView.onResume();
        try {
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
                e.printStackTrace();
        }
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                setGoogleMap(googleMap);
                loader.startLoading();
            }
        });
        return view;
    }

    /**
     * The handler is created on the calling thread, the loader callback, before the background
     * task starts. The markers are then added through handler posts, because GoogleMap must be
     * used from the main thread while the cursor is read in the background.
     */
    private void paintClients (Cursor clients){
        Handler handler = new Handler();

          new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {

                try {

                    if( clients.moveToFirst()){

                        int columnId = clients.getColumnIndex("_id");
                        int columnClientName = clients.getColumnIndex("branch_name");
                        int columnAddress = clients.getColumnIndex("address");
                        int columnAddress2 = clients.getColumnIndex("address2");
                        int columnAddress3 = clients.getColumnIndex("address3");
                        int columnAddress4 = clients.getColumnIndex("address4");
                        int columnaddress_city = clients.getColumnIndex("city");
                        int columnaddress_state = clients.getColumnIndex("state");
                        int columnaddress_zipcode = clients.getColumnIndex("zipcode");
                        int columnLatitude = clients.getColumnIndex("latitude");
                        int columnLongitude = clients.getColumnIndex("longitude");

                        do{
                            final String store_name = clients.getString(columnClientName);
                            String addressValue = clients.getString(columnAddress);
                            String address2Value = clients.getString(columnAddress2);
                            String address3Value = clients.getString(columnAddress3);
                            String address4Value = clients.getString(columnAddress4);
                            String address_city =  clients.getString(columnaddress_city);
                            String address_state = clients.getString(columnaddress_state);
                            String address_zipcode = clients.getString(columnaddress_zipcode);
                            final String final_address = Utils.constructAddress(addressValue,address2Value,address3Value,address4Value, address_city, address_state, address_zipcode);

                            double latitude = clients.getDouble(columnLatitude);
                            double longitude = clients.getDouble(columnLongitude);
                            final MarkerOptions options;

                            // Rows whose latitude or longitude is exactly 0 are treated as having
                            // no position and get no marker. For example, a client at 0 latitude
                            // and -99.1 longitude is skipped.
                            if (latitude!= 0f && longitude!=0f  ){

                                 options = new MarkerOptions()
                                        .position(new LatLng( latitude,longitude))
                                        .title(store_name)
                                        .snippet(final_address);

                                   options.icon(BitmapDescriptorFactory.defaultMarker(0f));
                                   final long clientId = clients.getLong(columnId);
                                   handler.post(
                                            new Runnable() {
                                                @Override
                                                 public void run() {
                                                googleMap.addMarker(options);
                                                // The key matches what the info window click
                                                // rebuilds from the marker. A client named "A" at
                                                // address "B St" is stored under "AB St".
                                                clientMarkerMap.put(store_name+final_address,clientId);
                                            }
                                     });

                             }

                        } while (clients.moveToNext());
                    }
                } catch (Exception e) {
                    // Any cursor or address failure stops the loop, and only the message is
                    // logged. Markers already posted stay on the map.
                    Log.d("ERROR: ", e.getMessage());
                }

                return "";
            }
        }.execute();
    }
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (loader != null) loader.reset();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    public interface OnClientsMapFragmentInteractionListener {
       public static final int ENTER_EDIT_MODE=1;
       public static final int ENTER_VIEW_MODE=2;
       public static final int CLOSE_MAP=3;
       public void onClientsMapFragmentInteraction(int action, Object data);
    }



    public void setGoogleMap(GoogleMap googleMap){
        this.googleMap = googleMap;
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // getInfoWindow returns null so the map keeps its default frame and only asks for the
        // contents. The custom layout is used only for markers with a snippet, which is every
        // client marker painted here.
        this.googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                if (marker.getSnippet() != null) {
                    View snippetView = activity.getLayoutInflater().inflate(R.layout.custom_infowindow, null);
                    TextView textViewTittle = snippetView.findViewById(R.id.txtTittleInfo);
                    textViewTittle.setText(marker.getTitle());
                    TextView textViewSnippet = snippetView.findViewById(R.id.txtAddressInfo);
                    textViewSnippet.setText(marker.getSnippet());
                    return snippetView;
                } else {
                    return null;
                }
            }
        });
        // The camera goes to the device location at country-scale zoom 5 only in all-clients mode.
        // In single-client mode the load callback positions the camera.
        if (clientFiltered==null) {
            double[] geoPositional = com.prideza.app.Utils.getLocation(activity);
            if (geoPositional != null) {
                CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(geoPositional[0], geoPositional[1])).zoom(5).build();
                this.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }

        this.googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                ContentValues classData = new ContentValues();

                String title = marker.getTitle();
                String snippet = marker.getSnippet();
                // The client id is found by rebuilding the title plus snippet key. Outside
                // selection mode the click opens the client screen. In selection mode the id is
                // kept for the exit animation and the host is asked to close.
                Long client_id = (Long) clientMarkerMap.get(title+snippet);
                if(client_id!=null) {
                    if (!selectionOnly) {
                        Intent intent = new Intent(activity, ClientActivity.class);
                        intent.putExtra("client_id_long", client_id);
                        activity.startActivity(intent);
                    } else {
                        selectedClientId =  client_id;
                        listener.onClientsMapFragmentInteraction(OnClientsMapFragmentInteractionListener.CLOSE_MAP,true);
                    }
                }

            }
        });
        this.googleMap.getUiSettings().setZoomControlsEnabled(true);

         // Either fine or coarse permission is enough to show the device location. Otherwise both
         // are requested through the activity with code 105, and the activity calls
         // setMyLocationEnabled once every entry is granted.
         if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
             this.googleMap.setMyLocationEnabled(true);
        } else {
            String[] permissions =  new String[2];
            permissions[0] = Manifest.permission.ACCESS_FINE_LOCATION;
            permissions[1] = Manifest.permission.ACCESS_COARSE_LOCATION;
            ActivityCompat.requestPermissions( getActivity(), permissions,105);
        }
    }

    public void showUpdateMarker(){
        buttonDone = view.findViewById(R.id.buttonDone);
        buttonDone.setVisibility(View.VISIBLE);
        ivNewPositionMarker = view.findViewById(R.id.ivNewPositionMarker);
        ivNewPositionMarker.setVisibility(View.VISIBLE);
        Toast.makeText(activity, com.lanvavel.res.R.string.drag_to_locate,Toast.LENGTH_LONG).show();
        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new position is the camera target under the fixed marker image, not a
                // dragged map marker.
                LatLng latLng = googleMap.getCameraPosition().target;
                Log.d("GEO", "new "+latLng.latitude+"  "+latLng.longitude );
                CoreDAO coreDAO = CoreDAO.getCoreDAO(activity);
                TransactionRepository transactionRepository = DaoControler.getInstance().getTransactionRepository();
                // The client is loaded with the same two-step lookup the activity uses for its
                // title, this time with routeId passed through.
                Client curClient =  coreDAO.loadClient(clientFiltered+"","" ,routeId, null);
                if (curClient==null){
                    curClient =  transactionRepository.getLocalDataSource().loadClient(""+clientFiltered);
                }
                else {
                    curClient =  coreDAO.loadClient(clientFiltered+"" ,null, routeId, null);

                }

                curClient.setLatitude(""+latLng.latitude);
                curClient.setLongitude(""+latLng.longitude);
                // A positive count means the core client row was updated. The same position is
                // then copied to appointments and the route, and change rows are queued. A zero
                // count writes the coordinates only to the clients_new table of the local source
                // instead.
                Integer clientNumUpdated = coreDAO.updateClientGEO(curClient);
                if (clientNumUpdated >0F) {
                    coreDAO.updateGeoClientInAppointments(curClient);
                    coreDAO.updateGeoClientInRout(curClient);
                    insertChangeForGeo(transactionRepository,latLng.latitude, latLng.longitude ,curClient);

                    VisitManager  visitManager = VisitManager.getVisitManager();
                    // The first visit returned for this client is marked as not up to date, saved,
                    // finished, and a sync is forced. When there is no visit, the host activity is
                    // finished directly.
                    List<Visit> visits =  transactionRepository.getVisits(activity,0,curClient.getId()+"",false,false);
                    Visit curVisit=null;
                        if (visits != null&& visits.size()>0) curVisit = visits.get(0);
                    if (curVisit != null){
                        Long visitId = curVisit.getVisit_id();
                        curVisit.setServer_isuptodate(0);
                        DaoControler.getInstance().update(activity,curVisit, false);
                        visitManager.finishVisit(visitId.toString());
                        DaoControler.getInstance().forceSyncTry(activity, null);
                    }
                    else {
                        if (activity!=null) activity.finish();
                    }

                }
                else {
                    ContentValues cv = new ContentValues();
                    cv.put("latitude", curClient.getLatitude());
                    cv.put("longitude", curClient.getLongitude());
                    transactionRepository.getLocalDataSource().update("clients_new",clientFiltered,cv);
                }
                // The position is kept for the activity's safeFinish result, and the map is
                // repainted with a forced reload so the moved marker shows the stored position.
                newLatNLong = new double[2];
                newLatNLong[0]=   latLng.latitude;
                newLatNLong[1]= latLng.longitude;
                hideUpdateMarker(true);

            }
        });

    }
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only selection mode animates, sliding down in and out. The listener is attached only to
        // the exit animation, so onAnimationEnd reports the selection once, when the fragment
        // leaves.
        if(selectionOnly) {
            Animation anim = AnimationUtils.loadAnimation(activity, enter ? com.prideza.core.R.anim.slide_down_in : com.prideza.core.R.anim.slide_down_out);

            // dismiss dialog when exit animation finishes
            if (anim != null && !enter) {
                anim.setAnimationListener(this);
            }
            return anim;
        } else {
            return null;
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ContentValues classData = new ContentValues();
        // Sends selectedClientId as interaction 4: the clicked client's id, or -1 after home was
        // pressed.
        classData.put("selectedClientId",selectedClientId);
        if (mListener != null) mListener.onGenericFragmentInteraction(4L,classData);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key is written only when a position was saved, so a restore leaves newLatNLong null
        // otherwise.
        if (newLatNLong!=null) {
            outState.putDoubleArray(NEWLATNLONG,newLatNLong);
        }
        super.onSaveInstanceState(outState);
    }


    public void centerCameraInFilteredClient(){
        if (data!=null){
            // Only the first row is read, which is the single filtered client in this mode.
            // Nonzero coordinates centre the map at street-scale zoom 15.
            if (data.moveToFirst()){
            int latitudeColumn = data.getColumnIndex("latitude");
            int longituteColumn = data.getColumnIndex("longitude");
            final double lat =  data.getDouble(latitudeColumn);
            final double lon =  data.getDouble(longituteColumn);
            if (lat!=0 &&  lon!=0){
                CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng( lat,lon)).zoom(15).build();
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else {
                // A client without coordinates goes straight into edit mode. The host swaps its
                // menu, the camera moves to the device location if it is known, and the Done
                // button and marker image are shown.
                listener.onClientsMapFragmentInteraction(OnClientsMapFragmentInteractionListener.ENTER_EDIT_MODE, null);
                double[] geoPositional = com.prideza.app.Utils.getLocation(activity);
                if (geoPositional != null) {
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(geoPositional[0], geoPositional[1])).zoom(15).build();
                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
                showUpdateMarker();
            }
            }
        }
    }

    public void setMyLocationEnabled(){
        this.googleMap.setMyLocationEnabled(true);
    }

    /**
     * Four change rows are queued for the client's CLIENTS record: latitude, longitude, accuracy
     * "-1" and tracking_type "gps". All four calls share one ContentValues instance.
     */
    private void insertChangeForGeo(TransactionRepository transactionRepository, double latitude,double longitude ,Client curClient){
        ContentValues changeRow = new ContentValues();
        transactionRepository.insertChange(latitude+"","latitude", null,changeRow,false, curClient.getId(), "CLIENTS",curClient);
        transactionRepository.insertChange(longitude+"","longitude", null,changeRow,false, curClient.getId(), "CLIENTS",curClient);
        transactionRepository.insertChange("-1","accuracy", null,changeRow,false, curClient.getId(), "CLIENTS",curClient);
        transactionRepository.insertChange("gps","tracking_type", null,changeRow,false, curClient.getId(), "CLIENTS",curClient);

    }

    public void hideUpdateMarker(boolean forceLoad){
        if (googleMap!=null){
            // clear removes every marker, so the loader must deliver the rows again for
            // paintClients to redraw them. clientMarkerMap is not cleared.
            googleMap.clear();
        }
        buttonDone = view.findViewById(R.id.buttonDone);
        buttonDone.setVisibility(View.GONE);
        ivNewPositionMarker = view.findViewById(R.id.ivNewPositionMarker);
        ivNewPositionMarker.setVisibility(View.GONE);
        listener.onClientsMapFragmentInteraction(OnClientsMapFragmentInteractionListener.ENTER_VIEW_MODE, null);
        // forceLoad runs a new query so coordinates saved by Done appear. startLoading lets the
        // loader deliver its current result again after a cancelled edit.
        if (forceLoad)  loader.forceLoad();
        else loader.startLoading();
    }
}
