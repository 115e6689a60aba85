/*
 * Starts genome reference-data downloads and tracks them until they end. download() validates the
 * request into DownloadGenomeParameters, picks a workbench, server or grid execution environment,
 * creates a timestamped destination container under "Genomes", registers a job under its token and
 * then runs DownloadGenomeAlgo. Jobs live in a shared ReferenceDataJobs registry guarded by
 * read/write locks, and the query and cancel methods filter its active jobs by organism and
 * location. The end of a run is detected by a process listener registered before execution: it
 * recognises its process by algo identity locally or by submitted process id remotely. It then
 * passes the work to an executor, which unregisters the listener and reports completed, failed or
 * cancelled to the job, removing the container on cancel or when it is empty after an error.
 */
package com.zalvevio.genomics.referencedata.genomics.download;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.math.misc.Source;
import com.zalvevio.api.base.misc.ExplainedBoolean;
import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceModel;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.process.AlgoReference;
import com.zalvevio.api.base.process.ClcProcess;
import com.zalvevio.api.base.process.ProcessListenerAdapter;
import com.zalvevio.api.base.process.ProcessManager;
import com.zalvevio.api.clc.actions.ActionsKeys;
import com.zalvevio.api.clc.download.configuration.ConfigurationSource;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceContainer;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceModel;
import com.zalvevio.api.free.actions.framework.ActionManager;
import com.zalvevio.api.free.algorithm.AlgoExecutionEnvironment;
import com.zalvevio.api.free.algorithm.internal.AlgoExecutionState;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.server.command.RemoteAlgoExecutionEnvironment;
import com.zalvevio.client.grid.GridAlgoExecutionEnvironment;
import com.zalvevio.client.server.algo.ServerAlgoExecutionEnvironment;
import com.zalvevio.client.server.process.ServerProcessCommons;
import com.zalvevio.client.thin.model.command.ServerCommandReference;
import com.zalvevio.client.thin.model.executionenvironment.ServerGridExecutionEnvironment;
import com.zalvevio.genomics.base.gis.download.DownloadGenomeAlgo;
import com.zalvevio.genomics.base.gis.download.DownloadGenomeItemType;
import com.zalvevio.genomics.base.gis.download.DownloadGenomeParameters;
import com.zalvevio.genomics.base.gis.download.DownloadReporter;
import com.zalvevio.genomics.base.gis.download.DownloadReporterToSystemOut;
import com.zalvevio.genomics.base.gis.download.HttpDownloadReporter;
import com.zalvevio.genomics.base.gis.download.Reference;
import com.zalvevio.genomics.base.referencedata.ReferenceDataJobs;
import com.zalvevio.genomics.base.referencedata.util.ReferenceDataExecutors;
import com.zalvevio.genomics.gis.download.ConfiguredSourceOrganism;
import com.zalvevio.genomics.gis.download.DownloadGenomePreferencesPlugin;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.genomics.referencedata.ReferencePersistenceModelManager;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderLocation;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataDownloadableItem;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataException;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataOrganism;
import com.zalvevio.genomics.referencedata.util.UnexpectedEnumException;
import com.zalvevio.genomics.referencedataset.dialog.ReferenceLocationTranslator;
import com.zalvevio.referencedata.ReferenceModelLocation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class GenomicsReferenceDataDownloader
{
	private static final Logger LOGGER = ClcLogger.getLogger( ClcLogger.Core, GenomicsReferenceDataDownloader.class );
	/**
	 * Suffix appended to every destination container name: a dash, then year, month, day, hour and
	 * minute fields, so the name resolves only to the minute.
	 */
	private static final String TIMESTAMP_PATTERN = "-yyyy-MM-dd-HH-mm";
	/**
	 * The same action key is used both to list server options and to pick the environment that
	 * actually runs the download, so both see the same set of environments.
	 */
	private static final String ACTION_KEY = ActionsKeys.GENOME_SEARCH;

	private final WorkbenchManager manager;
	/**
	 * Holds the active and finished jobs; every access in this class takes the matching read or
	 * write lock and releases it in a finally block.
	 */
	private final ReferenceDataJobs<GenomicsReferenceDataDownloadJob> jobs = new ReferenceDataJobs<>();
	/**
	 * Completion handling for a matched process is handed to this executor rather than run inside
	 * the process-manager callback.
	 */
	private final Executor executor = ReferenceDataExecutors.create( "refdata-genomics-check-for-download" );

	public GenomicsReferenceDataDownloader( final WorkbenchManager manager )
	{
		this.manager = manager;
	}

	/**
	 * The order of steps matters: parameters are validated before anything is created, and the
	 * environment is chosen before the destination container is made. As a result, a bad request
	 * or a missing environment throws without leaving a new container behind. The returned token
	 * identifies the registered job.
	 */
	public GenomicsReferenceDataDownloadResponse download( final GenomicsReferenceDataDownloadRequest request, final GenomicsReferenceDataDownloadCallback callback ) throws GenomicsReferenceDataException
	{
		final DownloadGenomeAlgo algo = createAlgo();
		final AlgoParameters algoParameters = algo.createNewDefaultParameterObject();
		final DownloadGenomeParameters p = new DownloadGenomeParameters( algoParameters );
		validateAndPopulateParameters( request, p );

		final AlgoExecutionEnvironment exeEnv = getExecutionEnvironment( request );
		final ReferencePersistenceContainer destination = createDestination( request );

		final GenomicsReferenceDataDownloadJob job = new GenomicsReferenceDataDownloadJob( request, jobs, destination, callback );
		final String token = job.getToken();
		// The job is registered before execution starts, so status queries and cancel() can see it
		// while the algorithm is being submitted.
		jobs.lockForWrite();
		try
		{
			jobs.addJob( token, job );
		}
		finally
		{
			jobs.unlockForWrite();
		}



		// If starting fails, the job is moved out of the active set so it is no longer counted or
		// cancellable, and the cause is wrapped with its message.
		try
		{
			execute( exeEnv, algo, algoParameters, destination, job );
		}
		catch( final Exception e )
		{
			jobs.lockForWrite();
			try
			{
				jobs.moveFromActiveToFinished( token );
			}
			finally
			{
				jobs.unlockForWrite();
			}
			throw new GenomicsReferenceDataException( "Failed to start download: " + e.getMessage(), e );
		}
		return new GenomicsReferenceDataDownloadResponse( token );
	}



	/**
	 * Counts the active jobs whose organism and location both match; finished jobs are never
	 * counted.
	 */
	public int getActiveDownloadCount( final GenomicsReferenceDataOrganism organism, final ReferenceDataLocation rdl )
	{
		final Collection<GenomicsReferenceDataDownloadJob> activeJobs = selectJobsForDownloading( organism, rdl );
		return activeJobs.size();
	}

	public Collection<GenomicsReferenceDataDownloadStatus> getActiveDownloadStatuses( final GenomicsReferenceDataOrganism organism, final ReferenceDataLocation rdl )
	{
		final Collection<GenomicsReferenceDataDownloadJob> activeJobs = selectJobsForDownloading( organism, rdl );
		final Collection<GenomicsReferenceDataDownloadStatus> result = new ArrayList<>( activeJobs.size() );
		for( final GenomicsReferenceDataDownloadJob job : activeJobs )
		{
			result.add( job.getStatus() );
		}
		return result;
	}

	/**
	 * Returns null when nothing matches, the single job's own status when exactly one matches, and
	 * an aggregate wrapper when two or more match, so callers must handle null.
	 */
	public GenomicsReferenceDataDownloadStatus getAggregateActiveDownloadStatus( final GenomicsReferenceDataOrganism organism, final ReferenceDataLocation rdl )
	{
		final Collection<GenomicsReferenceDataDownloadStatus> statuses = getActiveDownloadStatuses( organism, rdl );
		if ( statuses.size() > 1 )
			return new AggregateGenomicsReferenceDataDownloadStatus( statuses );
		if ( statuses.size() == 1 )
			return statuses.iterator().next();
		return null;
	}





	/**
	 * Builds the choices offered for running on a server. Only remote environments for the action
	 * are considered, and any that is inactive or fails custom-UI validation adds its
	 * HTML-stripped reason instead of an option. A server environment yields one option, and a
	 * grid environment yields one option per sub-environment. A remote environment of any other
	 * kind that passes both checks adds nothing.
	 */
	public ServerDownloaderOptions getServerDownloaderOptions()
	{
		final ActionManager actionManager = manager.getActionManager();
		final Collection<AlgoExecutionEnvironment> envs = actionManager.getExecutionEnvironmentsForAction( ACTION_KEY );
		final List<ServerDownloaderOption> options = new ArrayList<>();
		final Collection<String> invalidReasons = new ArrayList<>();
		for ( final AlgoExecutionEnvironment env : envs )
		{
			if ( !env.isRemote() )
				continue; // only process remote

			env.getCustomEnvironmentUI();
			final Source<?> decision = null;
			final ExplainedBoolean active = env.isActive( decision );
			if ( !active.getValue() )
			{
				invalidReasons.add( stripHtml( active.getReason() ) );
				continue;
			}
			final ExplainedBoolean validateCustomUI = env.validateCustomUI();
			if ( !validateCustomUI.getValue() )
			{
				invalidReasons.add( stripHtml( validateCustomUI.getReason() ) );
				continue;
			}

			if ( env instanceof ServerAlgoExecutionEnvironment )
			{
				options.add( ServerDownloaderOption.server() );
			}
			else if ( env instanceof GridAlgoExecutionEnvironment )
			{
				// Each grid sub-environment becomes its own option; getExecutionEnvironment later
				// sets the chosen one back onto this grid environment.
				final GridAlgoExecutionEnvironment gridExecutionEnvironment = ( GridAlgoExecutionEnvironment ) env;
				final List<ServerGridExecutionEnvironment> gridExecutionEnvironments = gridExecutionEnvironment.getGridExecutionEnvironments();
				for ( ServerGridExecutionEnvironment subExecEnv: gridExecutionEnvironments )
				{
					options.add( ServerDownloaderOption.grid( subExecEnv ) );
				}
			}
		}
		return new ServerDownloaderOptions( options, invalidReasons );
	}






	/**
	 * Sends a cancel to every active job for the organism and location. A job returning false is
	 * only reflected in the debug count, and the actual outcome arrives later through the process
	 * listener.
	 */
	public void cancel( final GenomicsReferenceDataOrganism organism, final ReferenceDataLocation rdl )
	{
		LOGGER.debug( "Cancelling..." );
		int cancelCount = 0;
		// The selection is a snapshot taken under the read lock, so the cancel calls below run
		// without holding the registry lock.
		final Collection<GenomicsReferenceDataDownloadJob> activeJobs = selectJobsForDownloading( organism, rdl );
		for ( final GenomicsReferenceDataDownloadJob job : activeJobs )
		{
			final boolean cancelled = job.cancel();
			if ( cancelled )
				++cancelCount;
		}
		LOGGER.debug( "Cancel request succeeded for " + cancelCount + " out of " + activeJobs.size() + " jobs" );
	}





	/**
	 * Copies the matching active jobs into a new list while holding the read lock, so callers can
	 * iterate the result without the lock.
	 */
	private Collection<GenomicsReferenceDataDownloadJob> selectJobsForDownloading( final GenomicsReferenceDataOrganism organism, final ReferenceDataLocation rdl )
	{
		final Collection<GenomicsReferenceDataDownloadJob> result = new ArrayList<>();
		jobs.lockForRead();
		try
		{
			final Collection<GenomicsReferenceDataDownloadJob> activeJobs = jobs.getActiveJobs();
			for ( final GenomicsReferenceDataDownloadJob each : activeJobs )
			{
				if ( each.isForOrganism( organism ) && each.isForLocation( rdl ) )
					result.add( each );
			}
		}
		finally
		{
			jobs.unlockForRead();
		}
		return result;
	}


	/**
	 * Each download gets its own algo instance; WorkbenchGenomicsDownloadsProcessListener relies
	 * on this when it matches processes by algo identity.
	 */
	private DownloadGenomeAlgo createAlgo()
	{
		final Collection<DownloadReporter> reporters = Arrays.asList(
			new HttpDownloadReporter(),
			new DownloadReporterToSystemOut()
		);
		return new DownloadGenomeAlgo( manager, reporters );
	}

	/**
	 * Rules enforced: the item list must be non-empty. If a sequence track is supplied it becomes
	 * the reference, and for a SERVER download it must live in a remote persistence model. If no
	 * track is supplied, a SEQUENCE item is required and the reference is downloaded. The
	 * remaining item types map to boolean flags and to the list of variation names.
	 */
	private void validateAndPopulateParameters( final GenomicsReferenceDataDownloadRequest request, final DownloadGenomeParameters p ) throws GenomicsReferenceDataException
	{
		final GenomicsReferenceDataOrganism organism = request.getOrganism();
		final ConfiguredSourceOrganism innerOrganism = organism.getOrganism();
		p.setConfigurationPath( innerOrganism.getPath() );

		final Collection<GenomicsReferenceDataDownloadableItem> items = request.getItems();
		if ( items.isEmpty() )
			throw new GenomicsReferenceDataException( "No items selected" );

		final SymbolTrack sequenceTrack = request.getSequenceTrack();
		// A supplied track takes priority: in this branch a SEQUENCE item, if present, does not
		// change the reference source.
		if ( sequenceTrack != null )
		{
			final ReferenceDownloaderLocation downloaderLocation = request.getDownloaderLocation();
			// Only the SERVER location is checked here; a local track combined with a WORKBENCH
			// download passes.
			if ( ReferenceDownloaderLocation.SERVER == downloaderLocation )
			{
				final PersistenceModel pm = sequenceTrack.getPersistenceModel();
				if ( !pm.isRemote() )
					throw new GenomicsReferenceDataException( "Reference sequence cannot be on workbench when running on server" );
			}
			p.referenceParameterTrackKey.putClcObject( sequenceTrack );
			p.referenceKey.put( Reference.TRACK );
		}
		else
		{
			if ( !hasItemOfType( items, DownloadGenomeItemType.SEQUENCE ) )
				throw new GenomicsReferenceDataException( "Sequence must be selected for download" );
			p.referenceKey.put( Reference.DOWNLOAD );
		}

		// The protocol comes from the global download preference, not from the request.
		final ConfigurationSource protocol = determineProtocol();
		p.protocolKey.put( protocol );

		p.setDownloadGeneAnnotations( hasItemOfType( items, DownloadGenomeItemType.GENE_ANNOTATIONS ) );
		p.setDownloadChromosomeBand( hasItemOfType( items, DownloadGenomeItemType.CHROMOSOME_BAND ) );

		// Throws if two VARIANTS items share a technical name.
		final Collection<String> variations = selectVariations( items );
		p.setVariationDownloads( variations );

		p.setDownloadHapMap( hasItemOfType( items, DownloadGenomeItemType.HAPMAP ) );
		p.setDownloadThousandGenomes( hasItemOfType( items, DownloadGenomeItemType.THOUSAND_GENOMES ) );
	}

	/**
	 * REMOTE maps to http and LOCAL maps to file; any other constant falls out of the switch and
	 * raises UnexpectedEnumException.
	 */
	private static ConfigurationSource determineProtocol()
	{
		final DownloadGenomePreferencesPlugin.LocationType locationType = DownloadGenomePreferencesPlugin.getLocationType();
		switch ( locationType )
		{
			case REMOTE:
				return ConfigurationSource.http;
			case LOCAL:
				return ConfigurationSource.file;
		}

		throw new UnexpectedEnumException( locationType );
	}

	/**
	 * Linear scan by identity of the enum type; returns false for an empty collection.
	 */
	private static boolean hasItemOfType( final Collection<GenomicsReferenceDataDownloadableItem> items, final DownloadGenomeItemType testFor )
	{
		for ( final GenomicsReferenceDataDownloadableItem item : items )
		{
			if ( testFor == item.getType() )
				return true;
		}
		return false;
	}

	/**
	 * Collects the technical names of VARIANTS items in their input order. For example, VARIANTS
	 * items named x, y, x give [x, y] and then throw on the second x.
	 */
	private static Collection<String> selectVariations( final Collection<GenomicsReferenceDataDownloadableItem> items ) throws GenomicsReferenceDataException
	{
		final Collection<String> result = new ArrayList<>();
		for ( final GenomicsReferenceDataDownloadableItem item : items )
		{
			if ( DownloadGenomeItemType.VARIANTS == item.getType() )
			{
				final String technicalName = item.getTechnicalName();
				if ( result.contains( technicalName ) )
					throw new GenomicsReferenceDataException( "Multiple items for " + technicalName + ", did not expect that" );
				result.add( technicalName );
			}
		}
		return result;
	}


	/**
	 * Picks the first environment for the action that suits the request. WORKBENCH skips remote
	 * environments and SERVER skips local ones. An environment must be active and pass custom-UI
	 * validation. With no server option in the request, the first one that passes wins; otherwise
	 * it must be of the requested kind. If none fits, it throws with the collected reasons.
	 */
	private AlgoExecutionEnvironment getExecutionEnvironment( final GenomicsReferenceDataDownloadRequest request ) throws GenomicsReferenceDataException
	{
		final ReferenceDownloaderLocation downloaderLocation = request.getDownloaderLocation();
		final ActionManager actionManager = manager.getActionManager();
		final Collection<AlgoExecutionEnvironment> envs = actionManager.getExecutionEnvironmentsForAction( ACTION_KEY );
		final Collection<String> invalidReasons = new ArrayList<>();
		for ( final AlgoExecutionEnvironment env : envs )
		{
			final boolean remote = env.isRemote();
			if ( remote && ReferenceDownloaderLocation.WORKBENCH == downloaderLocation )
				continue;
			if ( !remote && ReferenceDownloaderLocation.SERVER == downloaderLocation )
				continue;

			env.getCustomEnvironmentUI();
			final Source<?> decision = null;
			final ExplainedBoolean active = env.isActive( decision );
			if ( !active.getValue() )
			{
				invalidReasons.add( active.getReason() );
				continue;
			}
			final ExplainedBoolean validateCustomUI = env.validateCustomUI();
			if ( !validateCustomUI.getValue() )
			{
				invalidReasons.add( validateCustomUI.getReason() );
				continue;
			}

			// An environment that passes both checks but is of the wrong kind is skipped without
			// adding a reason, so the error message may list no reasons at all.
			final ServerDownloaderOption serverDownloaderOption = request.getServerDownloaderOption();
			if ( serverDownloaderOption == null )
				return env;

			if ( env instanceof ServerAlgoExecutionEnvironment && serverDownloaderOption.isServer() )
				return env;

			if ( env instanceof GridAlgoExecutionEnvironment && serverDownloaderOption.isGrid() )
			{
				final GridAlgoExecutionEnvironment cast = ( GridAlgoExecutionEnvironment ) env;
				final ServerGridExecutionEnvironment gridExecutionEnvironment = serverDownloaderOption.getGridExecutionEnvironment();
				// This sets the chosen sub-environment on the environment object the action
				// manager returned, before it is used to execute.
				cast.setGridExecutionEnvironment( gridExecutionEnvironment );
				return env;
			}

		}

		// Example: the reasons "<b>Offline</b>" and "No licence" give "Failed to find appropriate
		// execution environment: Offline; No licence; ", including the trailing separator.
		final StringBuilder sb = new StringBuilder();
		sb.append( "Failed to find appropriate execution environment" );
		if ( invalidReasons.size() > 0 )
		{
			sb.append( ": " );
			for ( final String invalidReason : invalidReasons )
			{
				final String strippedHtml = stripHtml( invalidReason );
				sb.append( strippedHtml ).append("; ");
			}
		}
		final String message = sb.toString();
		throw new GenomicsReferenceDataException( message );
	}

	/**
	 * The non-greedy pattern removes each tag separately, so "<b>Server</b> down" becomes "Server
	 * down". A null argument throws NullPointerException.
	 */
	private static String stripHtml( final String s )
	{
		return s.replaceAll( "\\<.*?>", "" );
	}





	/**
	 * Example name: the organism "Homo sapiens" with version "hg38" gives "Homo_sapiens_hg38"
	 * followed by the timestamp suffix; a blank version is left out. The container is created
	 * inside a "Genomes" folder, which is made if missing, in the reference model for the
	 * requested data location.
	 */
	private ReferencePersistenceContainer createDestination( final GenomicsReferenceDataDownloadRequest request ) throws GenomicsReferenceDataException
	{
		final GenomicsReferenceDataOrganism organism = request.getOrganism();
		String containerNameWithSpaces = organism.getName();
		final String version = organism.getVersion();
		if ( StringUtils.isNotBlank( version ) )
			containerNameWithSpaces += " " + version;
		// A new SimpleDateFormat is built on each call because that class is not thread-safe to
		// share.
		final String containerName = containerNameWithSpaces.replace( " ", "_" ) + new SimpleDateFormat( TIMESTAMP_PATTERN ).format( new Date() );


		final ReferenceDataLocation rdl = request.getDataLocation();
		final ReferenceModelLocation rml = ReferenceLocationTranslator.translateToReferenceModelLocation( rdl );
		final ReferencePersistenceModelManager rpmm = ReferenceDataManagerFactory.getPersistenceModelManager();
		final ReferencePersistenceModel referenceModel = rpmm.getReferenceModel( rml );
		final List<String> parentPath = Arrays.asList( "Genomes" );
		final ReferencePersistenceContainer parentContainer;
		try
		{
			parentContainer = rpmm.createPathIfNonExisting( parentPath, referenceModel );
		}
		catch( final PersistenceException e )
		{
			throw new GenomicsReferenceDataException( "Failed to create parent destination " + parentPath, e );
		}
		final ReferencePersistenceContainer newContainer;
		try
		{
			newContainer = parentContainer.createReferenceContainer( containerName, null, null );
		}
		catch( final PersistenceException e )
		{
			throw new GenomicsReferenceDataException( "Failed to create destination " + containerName, e );
		}
		// The model is refreshed after the new container is created.
		referenceModel.refresh();

		return newContainer;
	}

	/**
	 * Runs the algorithm with no input objects, writing into the inner persistence container. The
	 * process listener is added before execute so that a process announced during the call is not
	 * missed. If execute throws, the listener is removed; on success it stays registered until
	 * HandleCompletedProcessRunnable removes it.
	 */
	private void execute( final AlgoExecutionEnvironment exeEnv, final DownloadGenomeAlgo algo, final AlgoParameters algoParameters, final ReferencePersistenceContainer destination, final GenomicsReferenceDataDownloadJob job ) throws Exception
	{
		final List< ? extends ClcObject> inputObjects = Collections.emptyList();
		final PersistenceContainer writeableDestination = destination.getInner();

		final AlgoExecutionState algoExecutionState = AlgoExecutionState.create();

		final ProcessManager pm = manager.getProcessManager();
		if ( exeEnv instanceof RemoteAlgoExecutionEnvironment )
		{
			final RemoteAlgoExecutionEnvironment remoteExeEnv = ( RemoteAlgoExecutionEnvironment ) exeEnv;
			final RemoteGenomicsDownloadsProcessListener processListener = new RemoteGenomicsDownloadsProcessListener( job, destination, writeableDestination );
			pm.addProcessListener( processListener );
			try
			{
				// The submission listener is attached only for the duration of execute, which is
				// when the remote process id is reported.
				remoteExeEnv.addServerJobSubmissionListener( processListener );
				try
				{
					exeEnv.execute( manager, algo, inputObjects, algoParameters, writeableDestination, algoExecutionState );
				}
				finally
				{
					remoteExeEnv.removeServerJobSubmissionListener( processListener );
				}
			}
			catch ( final Exception e )
			{
				pm.removeProcessListener( processListener );
				throw e;
			}
		}
		else
		{
			final WorkbenchGenomicsDownloadsProcessListener processListener = new WorkbenchGenomicsDownloadsProcessListener( job, destination, writeableDestination, algo );

			pm.addProcessListener( processListener );
			try
			{
				exeEnv.execute( manager, algo, inputObjects, algoParameters, writeableDestination, algoExecutionState );
			}
			catch ( Exception e )
			{
				pm.removeProcessListener( processListener );
				throw e;
			}
		}
	}

	/**
	 * Matches the workbench process whose algo is this exact instance (reference equality), which
	 * createAlgo makes unique per download.
	 */
	private class WorkbenchGenomicsDownloadsProcessListener extends GenomicsDownloadsProcessListener
	{
		private final Algo algo;
		public WorkbenchGenomicsDownloadsProcessListener( final GenomicsReferenceDataDownloadJob job, final ReferencePersistenceContainer destination, final PersistenceContainer writeableDestination, final Algo algo )
		{
			super( job, destination, writeableDestination );
			this.algo = algo;
		}

		@Override
		protected boolean isForThisListener( final ClcProcess process )
		{
			if ( !( process instanceof AlgoReference ) )
				return false;
			final AlgoReference algoReference = ( AlgoReference ) process;
			final Algo algoForProcess = algoReference.getAlgo();
			return algo == algoForProcess;
		}
	}

	/**
	 * Learns its process id from server submission callbacks; until one arrives, isForThisListener
	 * rejects every process.
	 */
	private class RemoteGenomicsDownloadsProcessListener extends GenomicsDownloadsProcessListener implements RemoteAlgoExecutionEnvironment.ServerJobSubmissionListener
	{
		/**
		 * Captured at construction, which happens on the thread that goes on to call execute.
		 */
		private final Thread expectInvokingThread = Thread.currentThread();
		private String thisProcessId;

		public RemoteGenomicsDownloadsProcessListener( final GenomicsReferenceDataDownloadJob job, final ReferencePersistenceContainer destination, final PersistenceContainer writeableDestination )
		{
			super( job, destination, writeableDestination );
		}

		public void onServerJobSubmitted( final ServerCommandReference executionCandidate, final String processId )
		{
			final Thread actualInvokingThread = Thread.currentThread();
			// Callbacks arriving on any other thread are ignored.
			if ( expectInvokingThread != actualInvokingThread )
				return;

			// A second submission on the same thread replaces the first id after logging a
			// warning.
			if ( thisProcessId != null )
				LOGGER.warn( "Got notified about two submitted processes: " + thisProcessId + " and then " + processId );

			thisProcessId = processId;
		}

		@Override
		protected boolean isForThisListener( final ClcProcess process )
		{
			if ( thisProcessId == null )
				return false;
			if ( !( process instanceof ServerProcessCommons) )
				return false;

			final ServerProcessCommons serverProcess = ( ServerProcessCommons ) process;
			final String thatProcessId = serverProcess.getProcessID();
			return thisProcessId.equals( thatProcessId );
		}
	}

	/**
	 * Holds the job and destination that one download reports to. A matching process being added
	 * sets it as the job's underlying process, and if that process is already done, completion is
	 * handled at once. A substitution of a matching process always triggers completion handling
	 * with both the old and the new process.
	 */
	private abstract class GenomicsDownloadsProcessListener extends ProcessListenerAdapter
	{
		private final GenomicsReferenceDataDownloadJob job;
		private final ReferencePersistenceContainer destination;
		private final PersistenceContainer writeableDestination;

		public GenomicsDownloadsProcessListener( final GenomicsReferenceDataDownloadJob job, final ReferencePersistenceContainer destination, final PersistenceContainer writeableDestination )
		{
			this.job = job;
			this.destination = destination;
			this.writeableDestination = writeableDestination;
		}

		protected abstract boolean isForThisListener( final ClcProcess process );

		public void processAdded( final ClcProcess process )
		{
			if ( isForThisListener( process ) )
			{
				job.setUnderlyingProcess( process );

				if ( process.isDone() )
				{
					// The same process is passed as both old and new, so the termination reason is
					// read from it.
					final HandleCompletedProcessRunnable runnable = new HandleCompletedProcessRunnable( process, process );
					executor.execute( runnable );
				}
			}
		}

		public void processSubstituted( final ClcProcess oldProcess, final ClcProcess newProcess )
		{
			if ( isForThisListener( oldProcess ) )
			{
				final HandleCompletedProcessRunnable runnable = new HandleCompletedProcessRunnable( oldProcess, newProcess );
				executor.execute( runnable );
			}
		}

		private class HandleCompletedProcessRunnable implements Runnable
		{
			private final ClcProcess oldProcess;
			private final ClcProcess newProcess;

			public HandleCompletedProcessRunnable( final ClcProcess oldProcess, final ClcProcess newProcess )
			{
				this.oldProcess = oldProcess;
				this.newProcess = newProcess;
			}

			@Override
			public void run()
			{
				// The isDebugEnabled guard avoids building the message string when debug logging
				// is off.
				if ( LOGGER.isDebugEnabled() )
					LOGGER.debug( "Substitution of " + oldProcess + " to " + newProcess + " is relevant to " + destination.getName() );

				// The listener unregisters itself first, so later process events no longer reach
				// this download.
				manager.getProcessManager().removeProcessListener( GenomicsDownloadsProcessListener.this );

				final PersistenceModel pm = writeableDestination.getPersistenceModel();
				// The log object is removed only when the destination lives in a remote
				// persistence model.
				if ( pm.isRemote() )
				{
					removeLog();
				}

				// The new process's reason is preferred, and the old process's reason is used when
				// the new one has none.
				final ClcProcess.TerminationReason terminatedReason = determineTerminationReason();
				switch ( terminatedReason )
				{
					case FINISHED_NORMALLY:
						job.fireCompleted();
						break;
					// After an error the container is removed only if it is empty; the failure
					// info names the destination only when it was kept.
					case ERROR_OCCURRED:
					{
						final boolean removedContainer = removeContainerIfEmpty();
						final GenomicsReferenceDataDownloadFailureInfo failureInfo = new GenomicsReferenceDataDownloadFailureInfo();
						if ( !removedContainer )
							failureInfo.setDestination( destination );
						job.fireFailed( failureInfo );
						break;
					}
					// After a cancel the container is removed whatever it contains, before the job
					// is notified.
					case CANCELLED:
						removeContainer();
						job.fireCancelled();
						break;
				}
			}

			private ClcProcess.TerminationReason determineTerminationReason()
			{
				final ClcProcess.TerminationReason newTerminatedReason = newProcess.getTerminatedReason();
				if ( newTerminatedReason != null )
					return newTerminatedReason;

				final ClcProcess.TerminationReason oldTerminatedReason = oldProcess.getTerminatedReason();
				return oldTerminatedReason;
			}
		}

		/**
		 * Removes the object at the single-element path "Download Genome log"; a persistence
		 * failure is only logged.
		 */
		private void removeLog()
		{
			final String[] pathToLog = new String[] { "Download Genome log" };
			try
			{
				final PersistenceStructure logPs = writeableDestination.getObjectFromPath( pathToLog );
				writeableDestination.removeDirect( logPs );
			}
			catch( PersistenceException e )
			{
				LOGGER.warn( "Failed to remove log", e );
			}
		}

		/**
		 * Returns true only if listing succeeded, the container had no children and removal
		 * succeeded; a listing failure counts as not removed.
		 */
		private boolean removeContainerIfEmpty()
		{
			Iterator<PersistenceStructure> iterator;
			try
			{
				iterator = destination.list();
			}
			catch( PersistenceException e )
			{
				LOGGER.warn( "Failed to check if " + destination.getName() + " is empty upon error" );
				return false;
			}

			if ( !iterator.hasNext() )
			{
				return removeContainer();
			}
			return false;
		}

		private boolean removeContainer()
		{
			// Removal goes through the parent, which must be a ReferencePersistenceContainer.
			// Otherwise, or on a persistence failure, it logs a warning and returns false.
			final PersistenceContainer parent = destination.getParent();
			if ( !( parent instanceof ReferencePersistenceContainer ))
			{
				LOGGER.warn( "Expected parent of " + destination.getName() + " to be reference container, got " + parent );
				return false;
			}

			final ReferencePersistenceContainer parentAsReference = ( ReferencePersistenceContainer ) parent;
			try
			{
				parentAsReference.removeReference( destination, null );
				return true;
			}
			catch( PersistenceException e )
			{
				LOGGER.warn( "Failed to remove " + destination.getName() + " upon cancel" );
				return false;
			}
		}
	}
}
