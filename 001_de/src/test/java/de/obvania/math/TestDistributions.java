/*
 * Tests the numeric routines in Distributions and NormalDistribution against fixed reference
 * tables and round trips. Two ln gamma routines are compared with tabulated values, normal CDF and
 * inverse CDF values are checked against each other, and chi-square p-values are compared with
 * tabulated expectations. Each table is indexed in step with its partner table.
 */
package de.obvania.math;

import de.obvania.math.dist.Distributions;
import de.lanvevex.stat.NormalDistribution;
import de.lanvevex.util.PerformanceCheck;

public class TestDistributions extends NumericTest {
		
		/**
		 * Two-sided tail probabilities; the test halves each before inverting.
		 */
		static final double[] testProbabilityValues = new double[]{1.0,0.99,0.98,0.5,0.05,0.01,0.001,0.00001};
		
		static final double[] testZValues =new double[]{6,5,4, 3,2,1,.5,.25,-.1,-.01,0};
		
		/**
		 * 25 chi-square statistics, paired by index with the 25 expected p-values in testchires.
		 */
		static final double[] testchi = {
			1.00000000000000   ,  4.00000000000000   ,  7.00000000000000   ,  9.00000000000000   ,  8.64990449344409   ,  4.87542035428144,
			4.90507583903937   , 10.9718463985680    ,  1.23035222793722   ,  6.31253476129619   , 14.3978617761237    ,  4.37737950754240,
			0.0537329201811148 ,  2.69830078017536   ,  2.47584841108174   ,  9.14078834692516   ,  6.16130438632984   ,  6.16921441160560,
			57.1706293645634   , 16.8714220281081    , 27.8982493061869    ,  6.16120257276683   , 15.7979355843239    , 28.0360742094389,
			57.0000000000000};
			

		static final double[] testchires = {
			0.3173105          , 0.04550026        , 0.008150972       , 0.002699796      , 0.00327078501294039 , 0.0272418051359536,
      0.0267778757630636 , 0.000925065439101116 , 0.267338549063468 , 0.0119887319562535 , 0.000147970233273122 , 0.0364189474871751,
      0.816690542034946  , 0.100455258604642 , 0.115607046652995 , 0.00249973372850568 , 0.0130574884368495 , 0.0129992320441576,
      3.99594317105299e-14 , 3.99993063304041e-05 , 1.27865407121874e-07 , 0.0130582400285398 , 7.04793665462322e-05 , 1.19074899439453e-07,
      4.358119e-14};
			
			/**
			 * 16 arguments paired by index with lngammaxx; for example ln gamma(3) = ln 2! =
			 * 0.6931472, and the arguments 1 and 2 both give 0.
			 */
			static final double[] testxx =new double[]{1.0,2.0,3.0,4.0,5.0,5.6,7.0,8.0,9.0,10.0,101.2,201.223213,34.1,8.91,7.81,5678};
			static final double[] lngammaxx =new double[]{0,0,.6931472,1.7917595,3.1780538,4.1199135,6.5792512,8.5251614,10.6046029,12.8018275,364.6616068,864.4153223,85.4057744,10.412423,8.144613,43401.240702};
			
		public void testGamma() {
			this.log("Test gamma distribution: ");
			PerformanceCheck pc = new PerformanceCheck();
			pc.profile("ln gamma start");
			
			
			// Both routines are checked against the same table. The assertTrue is one-sided: it
			// only limits how far a result may fall below the table value.
			for (int i=0;i<testxx.length;++i){
				double lng = Distributions.lngamma(testxx[i]);
				this.assertPrecision(lngammaxx[i], lng,PRECISION.E6,NULLVALUE.E10);
				this.assertTrue(lngammaxx[i] -lng<0.000001);
			}
			pc.profile("ln gamma pal");
			for (int i=0;i<testxx.length;++i){
				double lng = Distributions.lngamma_lanczos(testxx[i]);
				this.assertPrecision(lngammaxx[i], lng,PRECISION.E6,NULLVALUE.E10);
				this.assertTrue(lngammaxx[i] -lng<0.000001);
			}
			pc.profile("ln gamma lanzcos");		
		}
	
		public void testZversusInverseZ() throws Exception {
			this.log("Test ZversusInverseZ: ");	
			for (int i=0;i<this.testProbabilityValues.length;++i){
				double p =testProbabilityValues[i];
				// For p = 0.05 the quantile is taken at 0.025, and doubling the tail probability
				// at that z should give 0.05 again.
				double z =NormalDistribution.getInvCDF(p/2);
				double ptest = NormalDistribution.approx(z)*2;
				this.log("p: " + padNum(p)+ 
					"z: " +padNum(z)+
					"ptest: "+padNum(ptest));
				// Only a ratio more than 0.0001 above 1 fails; a result larger than expected is
				// not caught by this check.
				this.assertTrue(testProbabilityValues[i]/ptest-1<0.0001  );
			}
		}
		
		/**
		 *	Checks weather Z is in the correct range when comming from quantiles.
		 */
		public void testCdfForwardReverseRange() throws Exception {
			this.log("Test CdfForwardReverseRange: ");

			// Steps 0.0001 from -20 to 8, about 280,000 points, and checks the current and older
			// inverse against the start value at the looser E2 precision.
			for (double value = -20; value <=8 ; value+=0.0001){
				double p= NormalDistribution.approx(value);
				double z = NormalDistribution.getInvCDF(p);
				double z2 = Distributions.getInvCDFOLD(p);
				this.assertPrecision(value, z, PRECISION.E2, NULLVALUE.E80);
				this.assertPrecision(value, z2, PRECISION.E2, NULLVALUE.E80);
			
				}
		}
		
		/**
		 *	Checks only if z is transformed correctly
		 */
		public void testZonly() throws Exception {
			this.log("Test Zonly: ");
			for(int i=0;i<this.testZValues.length; ++i){
				double z=testZValues[i];
				double p = NormalDistribution.approx(z);
				double z2 = NormalDistribution.getInvCDF(p);
				
				
				log("z "+padNum(z)+
					"p "+padNum(p)+
					"z2 "+padNum(z2) );
					
				// Uses the tighter E8 precision, over only the eleven listed z values.
				this.assertPrecision(z,  z2, PRECISION.E8, NULLVALUE.E80);					
			}		
		}	
		
		
		/**
		 *	Checks only if chisquared is transformed correctly
		 */
		public void testChisquare(){

			this.log("testing chiSquare");
			
			for(int i=0;i<this.testchi.length; ++i){
				double chi=testchi[i];
				double chires = testchires[i];
				log("Chi value "+padNum(chi)+
					"pvale "+padNum(Distributions.chisq(chi,1))+
					"R.project value "+padNum(chires));
					
				// The second argument is 1 for every case; the first pair expects chi 1.0 to give
				// 0.3173105.
				this.assertPrecision(chires,  Distributions.chisq(chi,1), PRECISION.E6, NULLVALUE.E80);					
		
			}
		}
}
